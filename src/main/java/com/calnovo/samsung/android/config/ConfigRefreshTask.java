/*
 * Runnable that stores a SessionManager, a Handler and three strings, and when run passes them to
 * SessionManager.removeDevice on the executing thread; the constructor only stores its arguments.
 */
package com.calnovo.samsung.android.config;

import android.os.Handler;

final class ConfigRefreshTask implements Runnable {
    private SessionManager owner;
    private Handler handler;
    private String url, title, subtitle;
    ConfigRefreshTask(final SessionManager sessionManager, final Handler handler, final String configUrl, final String title,
            final String subtitle) {
        this.owner = sessionManager;
        this.handler = handler;
        this.url = configUrl;
        this.title = title;
        this.subtitle = subtitle;
    }
    @Override
    public void run() {
        this.owner.removeDevice(handler, url, title, subtitle);
    }
}
