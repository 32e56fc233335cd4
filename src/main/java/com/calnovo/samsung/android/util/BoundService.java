package com.calnovo.samsung.android.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Gathers required methods to properly handle service interaction
 *
 */
public class BoundService extends Service {

    /**
     * Each bind returns a new binder wrapping this service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        String message = this.getClass() + "#onBind";
        return new BoundServiceBinder(this);
    }

}
