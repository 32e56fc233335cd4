/*
 * Carries the result of a registration call: the profile id and a map of profile fields keyed by
 * name, on top of the inherited status and error values.
 */
package com.calnovo.samsung.android.api.model;

import java.util.HashMap;

public final class RegisterResponse extends ServiceResponse
{
    private String profileId = null;
    private HashMap profileFields = new HashMap();

    public final void setProfileId(String id)
    {
        profileId = id;
    }

    public final String getProfileId()
    {
        return profileId;
    }

    @Override
    public final String toString()
    {
        // The profile fields are left out of this text.
        return "RegisterResponse(status = " + getStatus() + ", errorCode = " + getErrorCode() + ", errorMessage = " + getErrorMessage() + ", profileId = " + profileId + ")";
    }

    public final void putProfileField(String name, String value)
    {
        // A later value for the same name replaces the earlier one.
        profileFields.put(name, value);
    }

    public final HashMap getProfileFields()
    {
        return profileFields;
    }
}
