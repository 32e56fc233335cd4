package com.calnovo.samsung.android;

/**
 * Argument and state checks.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void checkTrue(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
