package com.calnovo.samsung.android.api.model;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects element text and passes it to subclasses before each end-element callback.
 */
public abstract class BaseHandler extends DefaultHandler {
    private boolean insideElement = false;

    private StringBuilder textBuffer = new StringBuilder();

    @Override
    public final void startElement(String uri, String localName, String name, Attributes attrs) {
        insideElement = true;
        // Cleared at each start tag, so only text after the most recent start tag is kept.
        textBuffer.setLength(0);
        handleElement(localName, attrs, true);
    }

    @Override
    public final void endElement(String uri, String localName, String name) {
        insideElement = false;
        // Text is delivered before handleElement(false), so the subclass flags for the closing
        // element are still set. A parent that closes after a child gets the child's text again:
        // in <a><b>y</b></a>, both end tags pass "y".
        handleText(textBuffer.toString());
        handleElement(localName, null, false);
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (insideElement) {
            // SAX may split text across several calls, so the chunks are appended.
            textBuffer.append(ch, start, length);
        }
    }

    /**
     * Callback that triggers when the handler encounters an element. It receives as parameters the
     * name of the element and the attributes of that element; 'start' will be true when is
     * encountered the beginning of an element, false otherwise.
     */
    protected abstract void handleElement(String elementName, Attributes attributes, boolean start);

    /**
     * Callback that is executed when the handler finds text inside of an element. It receives, as a
     * parameter, that text.
     */
    protected abstract void handleText(String content);
}
