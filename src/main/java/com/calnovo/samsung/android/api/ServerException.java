/*
 * Exception carrying an integer error code and a detail string. A static table maps the service's
 * textual error codes to string resource ids for user-facing messages. isKnownCode tells whether a
 * code is in the table and getMessageResId reads its id, so the lookup only works for codes that
 * isKnownCode accepts.
 */
package com.calnovo.samsung.android.api;

import com.calnovo.samsung.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Specialized Exception that holds more information about an Http response from the Web Service.
 */
public class ServerException extends Exception {
    /**
     * Raw map from error code string to autoboxed Integer resource id, filled once in the static
     * initializer. Keys match case-sensitively, so "auth_failure" is unknown.
     */
    private static final Map errorMessages = new HashMap();

    static {
        errorMessages.put("APP_VERSION_NOT_SUPPORTED", R.string.server_error_app_version_not_supported_message);
        errorMessages.put("AUTH_FAILURE", R.string.server_error_authentication_failed);
        errorMessages.put("DEVICE_NOT_AUTHORIZED", R.string.server_error_device_not_authorized);
        errorMessages.put("INVALID_LOGIN", R.string.server_error_invalid_login);
        errorMessages.put("INVALID_NEW_PASSWORD", R.string.server_error_invalid_new_password);
        errorMessages.put("INVALID_NEWSSTAND", R.string.server_error_invalid_newsstand);
        errorMessages.put("ISSUE_NOT_SUPPORTED_FOR_DEVICE", R.string.server_error_issue_not_supported_for_device);
        errorMessages.put("LOGIN_EXISTS", R.string.server_error_login_exists);
        errorMessages.put("MAX_USER_DEVICES_REACHED", R.string.server_error_max_user_devices_reached);
        errorMessages.put("PACKING_LIST_NOT_FOUND", R.string.server_error_packing_list_not_found);
        errorMessages.put("NO_ITEMS_IN_LIBRARY", R.string.server_error_no_items_in_library);
        errorMessages.put("SYSTEM_NOT_AVAILABLE", R.string.service_maintenance);
        errorMessages.put("USER_NOT_ENTITLED", R.string.server_error_user_not_entitled);
        errorMessages.put("SYSTEM_ERROR", R.string.server_error_system_error);
        errorMessages.put("UNKNOWN_HOST", R.string.server_error_unknown_host);
        errorMessages.put("SSL_ERROR", R.string.server_error_ssl_error);
        errorMessages.put("XML_PARSING_ERROR", R.string.server_error_xml_parsing_error);
    }

    /**
     * Separate from the textual codes in errorMessages; it stays 0 until setErrorCode is called.
     */
    private int errorCode;
    
    /**
     * Starts as the empty string, so the Throwable-only constructor leaves it non-null.
     */
    private String detail = "";

    @SuppressWarnings("unused")
    private ServerException() { 
        super();
    }

    public ServerException(String detail) {
        super();
        this.detail = detail;
    }

    public ServerException(Throwable throwable) {
        super(throwable);
    }

    public ServerException(Throwable throwable, String detail) {
        super(throwable);
        this.detail = detail;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final String getDetail() {
        return detail;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * The map value is unboxed, so an unknown or null code throws NullPointerException instead of
     * returning a default. Example: "AUTH_FAILURE" yields
     * R.string.server_error_authentication_failed.
     */
    public static int getMessageResId(String errorCode) {
        return (Integer) errorMessages.get(errorCode);
    }

    /**
     * Checks if the given error code is included in the messages known by the error handler.
     * 
     * @param errorCode Error code passed from the Server
     * @return true if the code matches knows code, false otherwise
     */
    public static boolean isKnownCode(String errorCode) {
        return errorMessages.containsKey(errorCode);
    }
}
