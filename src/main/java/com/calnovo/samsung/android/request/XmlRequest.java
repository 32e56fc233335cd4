package com.calnovo.samsung.android.request;

/**
 * Base definition for XML requests
 */
public interface XmlRequest {

    /**
     * Converts a request to XML format
     * @return XML string representation of the request to be sent
     */
    String toXml();
}
