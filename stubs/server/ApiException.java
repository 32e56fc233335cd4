// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

/**
 * An error answer: status 0 with errorDetail/code and message. The codes are the ones the app
 * knows (see the app's api/ServerException).
 */
final class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    static final String AUTH_FAILURE = "AUTH_FAILURE";
    static final String INVALID_LOGIN = "INVALID_LOGIN";
    static final String INVALID_NEW_PASSWORD = "INVALID_NEW_PASSWORD";
    static final String LOGIN_EXISTS = "LOGIN_EXISTS";
    static final String SYSTEM_ERROR = "SYSTEM_ERROR";

    private final String code;

    ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    String getCode() {
        return code;
    }
}
