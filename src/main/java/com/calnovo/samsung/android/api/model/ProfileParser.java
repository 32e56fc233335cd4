/*
 * Collects a user profile response into a RegisterResponse: profileId text becomes the profile id,
 * and the key and value attributes of each entry inside keywords become profile fields. The
 * response is created lazily in the inherited response field and shared by both getters.
 */
package com.calnovo.samsung.android.api.model;

import org.xml.sax.Attributes;

import com.calnovo.samsung.android.api.ServerResponse;

/**
 * Parser handler for the user Profile response.
 */
public final class ProfileParser extends StatusHandler {
    private boolean inProfileId = false;
    private boolean inKeywords = false;
    private boolean inEntry = false;
    private String entryKey = null;
    private String entryValue = null;

    public ProfileParser() {
        super();
    }

    @SuppressWarnings("unused")
    @Override
    public final ServiceResponse getServiceResponse() {
        return getProfileResult();
    }

    @SuppressWarnings("unused")
    @Override
    public final ServerResponse getResponse() {
        return getProfileResult();
    }

    @Override
    protected final void handleElement(final String name, final Attributes attrs, final boolean isStart) {
        super.handleElement(name, attrs, isStart);
        if (name.equals("profileId")) {
            inProfileId = isStart;
        } else if (name.equals("keywords")) {
            inKeywords = isStart;
        } else if (name.equals("entry")) {
            inEntry = isStart;
            if (inEntry) {
                entryKey = attrs.getValue("key");
                entryValue = attrs.getValue("value");
                // Entries outside keywords are read but not stored.
                if (inKeywords) {
                    getProfileResult().putProfileField(entryKey, entryValue);
                }
            }
        }
    }

    @Override
    protected final void handleText(final String val) {
        super.handleText(val);
        // Only profileId text is stored; other text is left to the base handler.
        if (inProfileId) {
            getProfileResult().setProfileId(val);
        }
    }

    private RegisterResponse getProfileResult() {
        if (super.response == null) {
            super.response = new RegisterResponse();
        }
        return (RegisterResponse)super.response;
    }
}
