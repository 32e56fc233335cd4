// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A posted request, <calnovoServiceRequest><requestHeader>...</requestHeader>[body]</calnovoServiceRequest>,
 * with the server's own address as the client reached it.
 */
final class ApiRequest {
    private final Element root;
    private final String baseUrl;

    private ApiRequest(Element root, String baseUrl) {
        this.root = root;
        this.baseUrl = baseUrl;
    }

    /** Parses the posted XML; a body that is not XML gives IOException. */
    static ApiRequest parse(InputStream in, String baseUrl) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(null);
            Document document = builder.parse(in);
            return new ApiRequest(document.getDocumentElement(), baseUrl);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("request is not XML: " + e.getMessage(), e);
        }
    }

    /**
     * The text of the element at the given path below the root, e.g.
     * "requestHeader/authorization/login"; null when there is no such element.
     */
    String text(String path) {
        Element e = root;
        for (String name : path.split("/")) {
            e = child(e, name);
            if (e == null) {
                return null;
            }
        }
        return e.getTextContent();
    }

    /** The server's address as the request reached it, e.g. http://127.0.0.1:8080. */
    String baseUrl() {
        return baseUrl;
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }
}
