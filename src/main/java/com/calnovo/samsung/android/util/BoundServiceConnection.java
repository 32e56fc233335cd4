package com.calnovo.samsung.android.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Gathers methods to deal with bound services binding
 *
 */
public class BoundServiceConnection implements ServiceConnection {

    private BoundService service;

    /**
     * The binder must be a LocalBinder, or the cast on the first line throws before the try.
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        this.service = ((LocalBinder<BoundService>) service).getService();
        BoundService prox = null;
        try {
            prox = getService();
        } catch (ClassCastException e) {
            Class<? extends BoundServiceConnection> clazz = this.getClass();
            Class<?> apt = clazz.getDeclaringClass();
            throw new IllegalArgumentException("Trying to connect to " + this.getService().getClass().getSimpleName() + " in " + (apt != null ? apt.getSimpleName() : " ... "));
        }
        // Runs after the service field is set, so subclasses can use it.
        this.onServiceBound(prox);
        String message = this.getClass() + "#onServiceConnected - connected to " + getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // Runs before the field is cleared, so subclasses can still reach the service here.
        this.onServiceUnbound();
        this.service = null;
        
    }

    /**
     * Get the binded service as the expected implementation and throws any given error
     * as a runtime error
     * 
     * @return binded service
     */
    @SuppressWarnings("unchecked")
    private BoundService getService() {
        try {
            return service;
        } catch (ClassCastException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Allows any additional behaviour when required to be run after
     * service binding has been completed
     */
    protected void onServiceBound(BoundService service) {
    }

    /**
     * Allows any additional behaviour when required to be run right after
     * the given service has been unbounded
     */
    protected void onServiceUnbound() {
    }
    
}
