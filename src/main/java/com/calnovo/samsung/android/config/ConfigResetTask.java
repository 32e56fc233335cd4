package com.calnovo.samsung.android.config;

final class ConfigResetTask implements Runnable {
    private SessionManager owner;
    
    ConfigResetTask(final SessionManager sessionManager) {
        this.owner = sessionManager;
    }
    @Override
    public void run() {
        // The loading flag is cleared only after the synchronous load returns. If loadConfigSync
        // throws, the flag stays set.
        this.owner.loadConfigSync();
        synchronized (owner.loadingFlag) {
            owner.loadingFlag = false;
        }
    }
}
