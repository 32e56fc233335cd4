/*
 * SAX content handler that also exposes the response built while parsing.
 */
package com.calnovo.samsung.android.api;

import org.xml.sax.ContentHandler;

public interface ParsedResponseHandler extends ContentHandler {
    ServerResponse getResponse();
}
