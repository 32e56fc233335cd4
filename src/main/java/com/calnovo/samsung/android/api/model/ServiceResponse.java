/*
 * Base class for the response models here. It holds the status code, error code and error message
 * that the ServerResponse interface exposes. The setters are package-private, so only code in this
 * package can change these values, and the getters are final.
 */
package com.calnovo.samsung.android.api.model;

import com.calnovo.samsung.android.api.ServerResponse;
import com.calnovo.samsung.android.request.XmlRequest;

public class ServiceResponse
    implements ServerResponse
{
    private XmlRequest details = null;
    /**
     * Stays 0 until setStatus is called.
     */
    private int status = 0;
    private String errorCode = null;
    private String errorMessage = null;

    final void setStatus(int value)
    {
        status = value;
    }

    @Override
    public final int getStatus()
    {
        return status;
    }

    final void setErrorMessage(String value)
    {
        errorMessage = value;
    }

    @Override
    public final String getErrorMessage()
    {
        return errorMessage;
    }

    final void setErrorCode(String value)
    {
        errorCode = value;
    }

    @Override
    public final String getErrorCode()
    {
        return errorCode;
    }

    @Override
    public String toString()
    {
        // Subclasses that override toString repeat these three values by calling the getters.
        return "ServiceResponse(status = " + status + ", errorCode = " + errorCode + ", errorMessage = " + errorMessage + ")";
    }
}
