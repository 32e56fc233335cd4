package com.calnovo.samsung.android.api.model;

import com.calnovo.samsung.android.api.ParsedResponseHandler;
import com.calnovo.samsung.android.api.ServerResponse;

import org.xml.sax.Attributes;

/**
 * Base SAX XML Parsing Handler, capable of handling the Web Service's Status and Error messages.
 * Responses that require particular parsing (other than simply a status message) need to extend
 * this class.
 */
public class StatusHandler extends BaseHandler implements ParsedResponseHandler {
    private boolean inResponseStatus = false;

    private boolean inStatus = false;

    private boolean inErrorDetail = false;

    private boolean inCode = false;

    private boolean inMessage = false;

    protected ServerResponse response = null;

    @Override
    public ServerResponse getResponse() {
        return getServiceResponse();
    }
    public StatusHandler() {
        // getServiceResponse can be overridden, so in a subclass this creates that subclass's
        // response type.
        response = getServiceResponse();
    }

    /**
     * Returns the response, creating a ServiceResponse on first use.
     * 
     * @return An instance of a ServiceResponse
     */
    public ServiceResponse getServiceResponse() {
        if (response == null) {
            response = new ServiceResponse();
        }
        return (ServiceResponse) response;
    }

    @Override
    protected void handleElement(String elementName, Attributes attributes, boolean start) {
        // Each flag is true between its element's start and end tags; where the element sits in
        // the tree is not tracked.
        if (elementName.equals("responseStatus")) {
            inResponseStatus = start;
        } else if (elementName.equals("status")) {
            inStatus = start;
        } else if (elementName.equals("errorDetail")) {
            inErrorDetail = start;
        } else if (elementName.equals("code")) {
            inCode = start;
        } else if (elementName.equals("message")) {
            inMessage = start;
        }
    }

    @Override
    protected void handleText(String content) {
        if (inStatus) {
            // Empty or non-numeric status text throws NumberFormatException.
            int status = Integer.parseInt(content);
            getServiceResponse().setStatus(status);
        } else if (inErrorDetail && inCode) {
            getServiceResponse().setErrorCode(content);
        } else if (inMessage) {
            getServiceResponse().setErrorMessage(content);
        }
    }
}
