package com.calnovo.samsung.android.api.model;

/**
 * Class that holds a library status in addition to the common response fields.
 */
public final class LibraryStatusResponse extends ServiceResponse {

    /**
     * Null until set; the setter is package-private, so only classes in this package can assign
     * it.
     */
    private String libraryStatus = null;

    final void setLibraryStatus(String status) {
        libraryStatus = status;
    }

    @Override
    public final String toString() {
        return "AuthenticateResponse(status = " + getStatus() + ", errorCode = " + getErrorCode()
            + ", errorMessage = " + getErrorMessage() + ", libraryStatus = " + libraryStatus + ")";
    }
}
