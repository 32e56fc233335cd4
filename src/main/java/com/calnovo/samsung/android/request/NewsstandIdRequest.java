/*
 * Builds a header-only request with the device and application elements plus a newsstand id; a
 * null or blank id is replaced by the session's id when the XML is built.
 */
package com.calnovo.samsung.android.request;

/**
 * Request to an API service carrying a newsstand id
 */
public final class NewsstandIdRequest extends NewsstandRequestBase {

    public NewsstandIdRequest(final String lexiconId) {
        super(lexiconId);
    }

    @Override
    public final String toXml() {
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <calnovoServiceRequest>")
         .append("<requestHeader>").append(deviceElement(null)).append(applicationElement());
        b.append("<newsstandId>").append(getNewsstandId()).append("</newsstandId>");
        b.append("</requestHeader>");
        b.append("</calnovoServiceRequest>");
        return b.toString();
    }

}
