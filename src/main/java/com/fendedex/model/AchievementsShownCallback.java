/*
 * Void callback whose only effect is logging one info message when invoked.
 */
package com.fendedex.model;

final class AchievementsShownCallback implements VoidCallback {
    AchievementsShownCallback() {
        super();
    }

    @Override
    public final void callback() {
        AppUtils.logger.info("show achievements_show");
    }
}
