/*
 * Callbacks that ManagerHandler delivers on the handler's thread; implementers are found by type
 * through listenersOf.
 */
package com.calnovo.samsung.android.download;

import java.util.ArrayList;

public interface ManagerListener {
    public abstract void onIssuesLoaded(ArrayList list);
    public abstract void onSectionLoaded(Section section);
    public abstract void onProgressChanged(boolean loadOk);
    public abstract void onVersionNotSupported();
    public abstract void onSystemUnavailable();
    public abstract void onLoadFailed();
}
