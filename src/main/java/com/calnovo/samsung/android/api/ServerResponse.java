package com.calnovo.samsung.android.api;

/**
 * Common status and error fields that StatusHandler fills from each service response.
 */
public interface ServerResponse {
    
    /**
     * Status code of the service response.
     * 
     * @return The status code
     */
    int getStatus();

    /**
     * Server error message of the service response, if an error occurred.
     * 
     * @return The error message
     */
    String getErrorMessage();

    /**
     * Server error code of the service response, if an error occurred.
     * 
     * @return The error code
     */
    String getErrorCode();
}
