package com.calnovo.samsung.android.util;

import android.os.Binder;

/**
 * The binder a {@link BoundService} returns: it hands out the service itself.
 */
final class BoundServiceBinder extends Binder implements LocalBinder<BoundService> {

    private final BoundService service;

    BoundServiceBinder(BoundService service) {
        this.service = service;
    }

    @Override
    public BoundService getService() {
        return service;
    }
}
