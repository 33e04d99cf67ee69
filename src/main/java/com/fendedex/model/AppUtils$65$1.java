package com.fendedex.model;

/**
 * Callback that only logs that achievements were shown.
 */
final class AppUtils$65$1 implements VoidCallback {
    AppUtils$65$1() {
        super();
    }

    @Override
    public final void callback() {
        AppUtils.logger.info("show achievements_show");
    }
}
