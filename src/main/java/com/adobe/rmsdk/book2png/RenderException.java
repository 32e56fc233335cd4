/*
 * Checked exception for rendering failures that keeps the native error code, widened to long, next
 * to the message.
 */
package com.adobe.rmsdk.book2png;

public final class RenderException extends Exception {
    private long errorCode;

    public RenderException() {
        super();
    }

    public RenderException(String error, int errorCode) {
        super(error);
        this.errorCode = ((long)errorCode);
    }
}
