// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

/**
 * Writes XML without whitespace between elements, escaping text and attribute values.
 * Attributes are given as name, value pairs; a pair with a null value is left out.
 */
final class Xml {
    private final StringBuilder out = new StringBuilder();

    Xml open(String name, String... attributes) {
        out.append('<').append(name);
        appendAttributes(attributes);
        out.append('>');
        return this;
    }

    Xml close(String name) {
        out.append("</").append(name).append('>');
        return this;
    }

    /** An element holding only text; null text gives an empty element. */
    Xml element(String name, String text) {
        open(name);
        if (text != null) {
            out.append(escape(text));
        }
        return close(name);
    }

    /** An element with attributes only. */
    Xml empty(String name, String... attributes) {
        out.append('<').append(name);
        appendAttributes(attributes);
        out.append("/>");
        return this;
    }

    @Override
    public String toString() {
        return out.toString();
    }

    private void appendAttributes(String[] attributes) {
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            if (attributes[i + 1] != null) {
                out.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
            }
        }
    }

    static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
