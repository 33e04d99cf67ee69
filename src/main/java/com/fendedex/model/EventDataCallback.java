/*
 * Clears the data stored under "FENDEDEX_EXCEPTION_ARRAY" once an EventData result reports
 * success; a null or failed result leaves it in place.
 */
package com.fendedex.model;

final class EventDataCallback implements ArgCallback {
  @Override
  public final void callback(Object ret) {
    EventData event = (EventData)ret;
    if (event != null && event.isSuccess()) {
      AppUtils.removeData("FENDEDEX_EXCEPTION_ARRAY");
    }
  }
}
