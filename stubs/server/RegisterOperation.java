// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

/**
 * /register: RegisterUserRequest, account fields in registerUserRequest. Creates the account and
 * answers like /authenticate; LOGIN_EXISTS for a taken e-mail, INVALID_LOGIN when the login or
 * password is missing.
 */
final class RegisterOperation implements Operation {
    private final Accounts accounts;

    RegisterOperation(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public void answer(ApiRequest request, Xml body) throws ApiException {
        String login = request.text("registerUserRequest/login");
        String password = request.text("registerUserRequest/password");
        if (login == null || login.isBlank() || password == null || password.isEmpty()) {
            throw new ApiException(ApiException.INVALID_LOGIN, "An e-mail address and a password are needed.");
        }
        Accounts.Account account = accounts.register(login, password,
                request.text("registerUserRequest/firstName"),
                request.text("registerUserRequest/lastName"));
        AuthenticateOperation.writeProfile(account, body);
    }
}
