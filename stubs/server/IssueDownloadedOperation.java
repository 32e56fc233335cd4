// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

/**
 * /issueDownloaded: IssueDownloadNotificationRequest, the app's report that it downloaded an
 * issue of the account's library. The report is recorded; AUTH_FAILURE for an unknown profile.
 */
final class IssueDownloadedOperation implements Operation {
    private final Accounts accounts;
    private final Library library;

    IssueDownloadedOperation(Accounts accounts, Library library) {
        this.accounts = accounts;
        this.library = library;
    }

    @Override
    public void answer(ApiRequest request, Xml body) throws ApiException {
        Accounts.Account account = accounts.byProfileId(request.text("requestHeader/device/profileId"));
        if (account == null) {
            throw new ApiException(ApiException.AUTH_FAILURE, "Unknown profile.");
        }
        library.reportDownload(account.profileId, request.text("issueDownloadNotificationRequest/pubId"),
                request.text("issueDownloadNotificationRequest/issueId"));
    }
}
