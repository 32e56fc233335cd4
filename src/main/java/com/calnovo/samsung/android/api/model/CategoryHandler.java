/*
 * Both response getters create a BasicResponse on first use. StatusHandler's constructor already
 * calls getServiceResponse, so the field holds that object from construction and the cast in
 * getCategoryListResponse holds.
 */
package com.calnovo.samsung.android.api.model;

import com.calnovo.samsung.android.api.ServerResponse;

/**
 * Handler that parses only the common status elements, into a BasicResponse.
 */
public final class CategoryHandler extends StatusHandler {

    @Override
    public final ServiceResponse getServiceResponse() {
        return getCategoryListResponse();
    }

    @Override
    public final ServerResponse getResponse() {
        return getCategoryListResponse();
    }

    private BasicResponse getCategoryListResponse() {
        if (response == null) {
            response = new BasicResponse();
        }
        return (BasicResponse) response;
    }
}
