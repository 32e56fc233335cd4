package com.calnovo.samsung.android.config;

import android.os.Handler;

final class ConfigLoadTask implements Runnable {
    private SessionManager owner;
    private Handler handler;
    private String url, title;
    ConfigLoadTask(final SessionManager sessionManager, final Handler handler, final String configUrl, final String title) {
        this.owner = sessionManager;
        this.handler = handler;
        this.url = configUrl;
        this.title = title;
    }
    /**
     * Calls loadSession with the handler, URL and title on whichever thread runs this task.
     */
    @Override
    public void run() {
        this.owner.loadSession(handler, url, title);
    }
}
