// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

/**
 * /authenticate: LoginRequest, login and password in requestHeader/authorization. Answers the
 * account's profileId and keywords (email, userDeviceId); AUTH_FAILURE for an unknown login or a
 * wrong password.
 */
final class AuthenticateOperation implements Operation {
    private final Accounts accounts;

    AuthenticateOperation(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public void answer(ApiRequest request, Xml body) throws ApiException {
        Accounts.Account account = accounts.authenticate(
                request.text("requestHeader/authorization/login"),
                request.text("requestHeader/authorization/password"));
        writeProfile(account, body);
    }

    /** profileId and keywords/entry, as both authenticate and register answer them. */
    static void writeProfile(Accounts.Account account, Xml body) {
        body.element("profileId", account.profileId)
            .open("keywords")
            .empty("entry", "key", "email", "value", account.email)
            .empty("entry", "key", "userDeviceId", "value", account.userDeviceId)
            .close("keywords");
    }
}
