/*
 * Authentication result holding the profile id set by the parser and a map of keyword entries.
 * setProfileId is package-private, so only model-package code sets the id.
 */
package com.calnovo.samsung.android.api.model;

import java.util.HashMap;

/**
 * Class that holds additional information from an Authentication Service Response.
 */
public final class AuthenticateResponse extends ServiceResponse {
    private String profileId = null;

    private HashMap entries = new HashMap();

    final void setProfileId(String id) {
        profileId = id;
    }

    public final String getProfileId() {
        return profileId;
    }

    @Override
    public final String toString() {
        return "AuthenticateResponse(status = " + getStatus() + ", errorCode = " + getErrorCode()
            + ", errorMessage = " + getErrorMessage() + ", profileId = " + profileId + ")";
    }

    public final void putEntry(String key, String value) {
        entries.put(key, value);
    }

    /**
     * Returns the live map, not a copy, so changes made by callers show in this response.
     */
    public final HashMap getEntries() {
        return entries;
    }
}
