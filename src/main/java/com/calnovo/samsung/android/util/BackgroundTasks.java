package com.calnovo.samsung.android.util;

import com.calnovo.samsung.android.config.SessionManager;

/**
 * Executes tasks in a thread separate from the UI thread
 * Waits for all config jobs to be complete and runs
 * the given {@linkplain Runnable task}
 *
 */
public class BackgroundTasks {


    /** Tag for logging purposes */
    static final String TAG = BackgroundTasks.class.getSimpleName();
    
    /**
     * Starts loading the config if absent. The task always runs on a new thread, and only after
     * config and its content exist.
     */
    public static void runInBackground(Runnable task) {
        if (SessionManager.getInstance().getConfig() == null) {
            SessionManager.getInstance().loadConfigAsync();
        }
        new Thread(new WaitingRunnable(task)).start();
    }
    
}
