/*
 * Runs AppUtils.callShareInstall with the app context and the stored key, campaign and source,
 * catching Throwable so that errors as well as exceptions are only logged.
 */
package com.fendedex.model;

final class ShareInstallRunnable implements Runnable {

  private final String appKey;

  private final String campaign;

  private final String source;

  ShareInstallRunnable(String appKey, String campaign, String source) {
    this.appKey = appKey;
    this.campaign = campaign;
    this.source = source;
  }

  @Override
  public final void run() {
    try {
      AppUtils.callShareInstall(AppUtils.appContext, appKey, campaign, source);
    } catch (Throwable t) {
      AppUtils.logger.warn("Exception", t);
    }
  }
}
