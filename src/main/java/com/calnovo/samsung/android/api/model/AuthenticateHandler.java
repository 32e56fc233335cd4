/*
 * Fills an AuthenticateResponse from the authenticate reply. The superclass handles the status
 * fields first, then this handler stores the profileId text and the key and value attributes of
 * entry elements inside keywords. Flags are set on start tags and cleared on end tags, and
 * profileId text arrives before its flag clears.
 */
package com.calnovo.samsung.android.api.model;

import com.calnovo.samsung.android.api.ServerResponse;

import org.xml.sax.Attributes;

/**
 * Handler to parse the data from an Authenticate Service Http Response.
 */
public final class AuthenticateHandler extends StatusHandler {
    private boolean inProfileId = false;

    private boolean inKeywords = false;

    private boolean inEntry = false;

    private String entryKey = null;

    private String entryValue = null;

    @Override
    public final ServiceResponse getServiceResponse() {
        return getAuthenticateResponse();
    }

    @Override
    public final ServerResponse getResponse() {
        return getAuthenticateResponse();
    }

    @Override
    protected final void handleElement(String elementName, Attributes attributes, boolean start) {
        super.handleElement(elementName, attributes, start);

        if (elementName.equals("profileId")) {
            inProfileId = start;
        } else if (elementName.equals("keywords")) {
            inKeywords = start;
        } else if (elementName.equals("entry")) {
            inEntry = start;
            if (inEntry) {
                entryKey = attributes.getValue("key");
                entryValue = attributes.getValue("value");
                
                // Entries outside keywords are read but not stored; a repeated key overwrites the
                // earlier value.
                if (inKeywords) {
                    getAuthenticateResponse().putEntry(entryKey, entryValue);
                }
            }
        }
    }

    @Override
    protected final void handleText(String content) {
        super.handleText(content);

        if (inProfileId) {
            getAuthenticateResponse().setProfileId(content);
        }
    }

    /**
     * StatusHandler's constructor calls the overridden getServiceResponse, so response is this
     * type from construction and the cast holds.
     */
    private AuthenticateResponse getAuthenticateResponse() {
        if (response == null) {
            response = new AuthenticateResponse();
        }
        return (AuthenticateResponse) response;
    }
}
