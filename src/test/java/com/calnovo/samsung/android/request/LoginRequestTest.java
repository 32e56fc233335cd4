package com.calnovo.samsung.android.request;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    @Test
    public void loginRequestCarriesEscapedCredentialsDeviceAndApplication() throws Exception {
        String xml = new LoginRequest("a&b@example.com", "p<w>\"'").toXml();

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("calnovoServiceRequest", doc.getDocumentElement().getTagName());
        assertEquals("a&b@example.com", text(doc, "login"));
        assertEquals("p<w>\"'", text(doc, "password"));
        assertEquals(DeviceInfo.getDeviceId(), text(doc, "deviceId"));
        assertEquals(App.getInstallationUuid(), text(doc, "installationUUID"));
        assertEquals(App.getAnalyticsAppId(), text(doc, "applicationName"));
        assertEquals(0, doc.getElementsByTagName("profileId").getLength());
        assertEquals(1, doc.getDocumentElement().getChildNodes().getLength());
    }

    private static String text(Document doc, String tag) {
        return doc.getElementsByTagName(tag).item(0).getTextContent();
    }
}
