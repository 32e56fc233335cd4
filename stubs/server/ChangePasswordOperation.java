// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

/**
 * /changePassword: ChangePasswordRequest, login and current password in
 * requestHeader/authorization, changePasswordRequest/newPassword. Answers status only;
 * AUTH_FAILURE for an unknown login or a wrong current password, INVALID_NEW_PASSWORD for an
 * empty new one.
 */
final class ChangePasswordOperation implements Operation {
    private final Accounts accounts;

    ChangePasswordOperation(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public void answer(ApiRequest request, Xml body) throws ApiException {
        String login = request.text("requestHeader/authorization/login");
        String oldPassword = request.text("requestHeader/authorization/password");
        String newPassword = request.text("changePasswordRequest/newPassword");
        if (newPassword == null || newPassword.isEmpty()) {
            accounts.authenticate(login, oldPassword);
            throw new ApiException(ApiException.INVALID_NEW_PASSWORD, "The new password is empty.");
        }
        accounts.changePassword(login, oldPassword, newPassword);
    }
}
