// Stand-in of the app's backend API server, for development and tests: not part of the app.
package server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * /config: ConfigurationRequest. Answers every newsstand of data/newsstands.xml with its id,
 * commerceURL, displayName and links. The default one is the newsstand whose lexiconCode is the
 * request's configurationRequest/locale, else the data's default; only it carries keywords: the
 * email and userDeviceId of the account whose profileId the request's device names, if any.
 * In the data, {base} stands for the server's address as the request reached it and {id} for the
 * newsstand id.
 */
final class ConfigOperation implements Operation {

    private static final class Newsstand {
        String id;
        String lexiconCode;
        String isoCode;
        String displayName;
    }

    private final Accounts accounts;
    private final List<Newsstand> newsstands = new ArrayList<>();
    private final List<String[]> links = new ArrayList<>();
    private final String commerceUrl;
    private final String defaultId;

    ConfigOperation(Accounts accounts, Path dataDir) throws IOException {
        this.accounts = accounts;
        Path file = dataDir.resolve("newsstands.xml");
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("cannot read " + file + ": " + e.getMessage(), e);
        }
        defaultId = root.getAttribute("default");
        commerceUrl = root.getElementsByTagName("commerceURL").item(0).getTextContent().trim();
        NodeList list = root.getElementsByTagName("link");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            links.add(new String[] {e.getAttribute("key"), e.getAttribute("value")});
        }
        list = root.getElementsByTagName("newsstand");
        boolean defaultFound = false;
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            Newsstand n = new Newsstand();
            n.id = e.getAttribute("id");
            n.lexiconCode = e.getAttribute("lexiconCode");
            n.isoCode = e.getAttribute("isoCode");
            n.displayName = e.getAttribute("displayName");
            newsstands.add(n);
            defaultFound |= n.id.equals(defaultId);
        }
        if (!defaultFound) {
            throw new IOException(file + ": the default newsstand " + defaultId + " is not listed");
        }
    }

    @Override
    public void answer(ApiRequest request, Xml body) {
        String locale = request.text("configurationRequest/locale");
        String chosen = defaultId;
        for (Newsstand n : newsstands) {
            if (n.lexiconCode.equalsIgnoreCase(locale == null ? "" : locale.trim())) {
                chosen = n.id;
                break;
            }
        }
        Accounts.Account account = accounts.byProfileId(request.text("requestHeader/device/profileId"));

        body.open("newsstands");
        for (Newsstand n : newsstands) {
            boolean isDefault = n.id.equals(chosen);
            body.open("newsstand", "lexiconCode", n.lexiconCode, "isoCode", n.isoCode,
                    "default", isDefault ? "true" : null);
            body.element("id", n.id)
                .element("commerceURL", fill(commerceUrl, request, n))
                .element("displayName", n.displayName);
            if (isDefault) {
                body.open("keywords");
                if (account != null) {
                    body.empty("entry", "key", "email", "value", account.email)
                        .empty("entry", "key", "userDeviceId", "value", account.userDeviceId);
                }
                body.close("keywords");
            }
            body.open("links");
            for (String[] link : links) {
                body.empty("entry", "key", link[0], "value", fill(link[1], request, n));
            }
            body.close("links");
            body.close("newsstand");
        }
        body.close("newsstands");
    }

    private static String fill(String template, ApiRequest request, Newsstand n) {
        return template.replace("{base}", request.baseUrl()).replace("{id}", n.id);
    }
}
