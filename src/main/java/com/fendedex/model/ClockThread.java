package com.fendedex.model;

/**
 * Background clock that never stops on its own; only an interrupt or other exception ends the
 * loop.
 */
final class ClockThread extends Thread {
    ClockThread() {
        super();
    }

    @Override
    public final void run() {
        try {
            while (true) {
                // Sleeping first means the first tick comes a second after start. The pair is
                // replaced as a whole new array, so a reader holding an array always sees matching
                // values.
                Thread.sleep(1000);
                // Once a second: advance the tick counter and record the current time in seconds
                AppUtils.clockTicks = new long[]{AppUtils.clockTicks[0] + 1, System.currentTimeMillis() / 1000};
            }
        }
        catch (Exception e) {
            AppUtils.logger.warn("Exception", e);
            return;
        }
    }
}
