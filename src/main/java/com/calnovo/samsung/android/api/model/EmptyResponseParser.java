/*
 * Supplies an EmptyResponse as the parse result for replies that need no fields of their own.
 */
package com.calnovo.samsung.android.api.model;

import com.calnovo.samsung.android.api.ServerResponse;

public final class EmptyResponseParser
        extends StatusHandler
{
    @Override
    public final ServiceResponse getServiceResponse()
    {
        return ensureResponse();
    }

    @Override
    public final ServerResponse getResponse()
    {
        return ensureResponse();
    }

    /**
     * Creates the response on the first call, so both getters hand back the same object.
     */
    private EmptyResponse ensureResponse()
    {
        if (response == null) {
            response = new EmptyResponse();
        }
        return (EmptyResponse)response;
    }
}
