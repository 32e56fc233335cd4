package com.calnovo.samsung.android.api;

/**
 * Specialized Exception that holds more information about an Http response from the Web Service.
 */
public final class ResponseException extends Exception {
    private ServerResponse response;

    /**
     * Returns the service response this exception carries.
     */
    public final ServerResponse getResponse() {
        return response;
    }
}
