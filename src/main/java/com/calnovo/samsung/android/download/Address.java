/*
 * Mutable holder of scheme, host and path strings; only the path can be read back, and InitTask
 * passes it when fetching a section.
 */
package com.calnovo.samsung.android.download;

public final class Address {
    private String scheme;
    private String host;
    private String path;
    public final void setScheme(String s) {
        scheme = s;
    }
    public final void setHost(String s) {
        host = s;
    }
    public final void setPath(String s) {
        path = s;
    }
    public final String getPath() {
        return path;
    }
}
