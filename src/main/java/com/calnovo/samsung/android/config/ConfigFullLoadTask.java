/*
 * Runnable that stores the arguments for SessionManager.createAccount and makes that one call when
 * run, on whatever thread or Handler executes it. The email argument is kept as resolvedBrowseLink
 * and passed as createAccount's third argument. Title, subtitle and both flags pass through
 * unchanged.
 */
package com.calnovo.samsung.android.config;

import android.os.Handler;

final class ConfigFullLoadTask implements Runnable {
    private SessionManager owner;
    private Handler handler;
    private String url, title, subtitle, resolvedBrowseLink;
    private boolean createIt;
    private boolean isFirstConfig;
    ConfigFullLoadTask(final SessionManager sessionManager, final Handler handler, final String configUrl, final String email, final String title,
            final String subtitle, final boolean createIt, final boolean firstConfig) {
        this.owner = sessionManager;
        this.handler = handler;
        this.url = configUrl;
        this.title = title;
        this.subtitle = subtitle;
        this.resolvedBrowseLink = email;
        this.createIt = createIt;
        this.isFirstConfig = firstConfig;
    }
    @Override
    public void run() {
        this.owner.createAccount(handler, url, resolvedBrowseLink, title, subtitle, 
                createIt, isFirstConfig);
    }
}
