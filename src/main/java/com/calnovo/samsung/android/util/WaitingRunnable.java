package com.calnovo.samsung.android.util;

import com.calnovo.samsung.android.config.SessionManager;

/**
 * Waits for the session config to not be null in order to run the encapsulated
 * {@linkplain Runnable task}
 *
 */
final class WaitingRunnable implements Runnable {

    private Runnable task;

    WaitingRunnable(Runnable task) {
        this.task = task;
    }


    /**
     * Polls every second, and loops forever if config or content never appears. An interrupt is
     * printed and polling goes on.
     */
    @Override
    public final void run() {

        while ((SessionManager.getInstance().getConfig() == null) || (SessionManager.getInstance()
                .getConfig().newsstandId == null)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        task.run();
    }

}
