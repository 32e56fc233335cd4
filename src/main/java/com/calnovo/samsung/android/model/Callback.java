/*
 * Single callback that receives a DocumentPage when the document is ready.
 */
package com.calnovo.samsung.android.model;

public interface Callback {

    public void onDocumentReady(DocumentPage doc);
}
