/*
 * Base for request objects that subclasses turn into XML through toXml. It supplies the device and
 * application header elements that most subclasses splice into their own requestHeader. toString
 * wraps that XML in the class name.
 */
package com.calnovo.samsung.android.request;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.util.XmlUtil;

/**
 * The base class of digital API requests
 */
public abstract class Request implements XmlRequest {
    /**
     * Return the class name and XML request represenation
     */
    @Override
    public String toString() {
        // Example: a NewsstandRequest prints as NewsstandRequest(<?xml ...>), and the whole XML is
        // rebuilt on each call.
        return getClass().getSimpleName() + "(" + toXml() + ")";
    }
    
    /**
     * Builds a device element
     * @param requestUserProfileId the account profile id
     * @return the device XML element
     */
    protected static String deviceElement(final String requestUserProfileId) {
        // Values are read from DeviceInfo and App each time the element is built; the SIM and
        // network carrier names pass through XmlUtil.escape.
        StringBuilder b = new StringBuilder();
        b.append("<device>");
        // Omit profileId node by leaving requestUserProfileId null
        b.append(requestUserProfileId != null ? "<profileId>" + requestUserProfileId + "</profileId>" : "");
        b.append("<deviceId>").append(DeviceInfo.getDeviceId()).append("</deviceId>");
        b.append("<deviceName>").append(DeviceInfo.getDeviceName()).append("</deviceName>");
        b.append("<installationUUID>").append(App.getInstallationUuid()).append("</installationUUID>");
        b.append("<platformDescription>").append(DeviceInfo.getPlatformDescription()).append("</platformDescription>");
        b.append("<screenSize>").append(DeviceInfo.getScreenLayoutSize()).append("</screenSize>");
        b.append("<screenResolution>").append(DeviceInfo.getScreenResolution()).append("</screenResolution>");
        b.append("<simCarrier>").append(XmlUtil.escape(DeviceInfo.getSimOperator())).append("</simCarrier>");
        b.append("<networkCarrier>").append(XmlUtil.escape(DeviceInfo.getNetworkOperator())).append("</networkCarrier>");
        b.append("<heapSize>").append(DeviceInfo.getHeapSize()).append("</heapSize>");
        b.append("</device>");
        return b.toString();
    }
    
    /**
     * Builds an application element
     * @return the application XML element
     */
    protected String applicationElement() {
    	// The applicationVariant element appears only when PDF content is enabled and then sits
    	// between name and version. ConfigurationRequest overrides this method with a copy that
    	// adds applicationProfile, so edits here do not reach configuration requests.
    	final String variant = App.isPdfContentEnabled() ? "<applicationVariant>prefer-pdf</applicationVariant>" : "";
        StringBuilder b = new StringBuilder();
        b.append("<application>");
        b.append("<applicationName>").append(App.getAnalyticsAppId()).append("</applicationName>");
        b.append(variant);
        b.append("<applicationVersion>").append(App.getVersionName()).append("</applicationVersion>");
        b.append("<versions><version value=\"1.1\" key=\"security\"/><version value=\"2.04\" key=\"reader\"/></versions>");
        b.append("</application>");
        return b.toString();
    }
}
