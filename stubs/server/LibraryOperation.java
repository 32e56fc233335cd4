// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

/**
 * /library: LibraryRequest, the profile id in requestHeader/device/profileId. Answers the
 * account's library (its granted issues, by publication); AUTH_FAILURE for an unknown profile.
 */
final class LibraryOperation implements Operation {
    private final Accounts accounts;
    private final Library library;

    LibraryOperation(Accounts accounts, Library library) {
        this.accounts = accounts;
        this.library = library;
    }

    @Override
    public void answer(ApiRequest request, Xml body) throws ApiException {
        Accounts.Account account = accounts.byProfileId(request.text("requestHeader/device/profileId"));
        if (account == null) {
            throw new ApiException(ApiException.AUTH_FAILURE, "Unknown profile.");
        }
        library.writeLibrary(account.profileId, request.baseUrl(), body);
    }
}
