/*
 * Builds the configuration request, whose header holds the device element with the given profile
 * id and an application element extended with a screen profile, and whose body holds the default
 * locale.
 */
package com.calnovo.samsung.android.request;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;

import java.util.Locale;

/**
 * A request to the server for configuration data
 */
public final class ConfigurationRequest extends Request {
    private final String profileId;

    /**
     * Creates a request for configuration data
     */
    public ConfigurationRequest(String profileId) {
        // A null profile id makes deviceElement leave out the profileId node.
        this.profileId = profileId;
    }

    @Override
    public final String toXml() {
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <calnovoServiceRequest>")
         .append("<requestHeader>").append(deviceElement(this.profileId)).append(applicationElement())
         .append("</requestHeader>");
        b.append("<configurationRequest>");
        // Locale.toString yields forms such as en_US, with an underscore.
        b.append("<locale>").append(Locale.getDefault().toString()).append("</locale>");
        b.append("</configurationRequest>");
        b.append("</calnovoServiceRequest>");
        return b.toString();
    }

    /**
     * Builds the application element with the device's application profile added
     */
    @Override
    protected final String applicationElement() {
        // Matches Request.applicationElement except for the added applicationProfile element from
        // DeviceInfo.screenSizeClass, so edits to either method do not reach the other.
        String variant = App.isPdfContentEnabled() ? "<applicationVariant>prefer-pdf</applicationVariant>" : "";
        StringBuilder b = new StringBuilder();
        b.append("<application>");
        b.append("<applicationName>").append(App.getAnalyticsAppId()).append("</applicationName>");
        b.append(variant);
        b.append("<applicationVersion>").append(App.getVersionName()).append("</applicationVersion>");
        b.append("<applicationProfile>").append(DeviceInfo.screenSizeClass).append("</applicationProfile>");
        b.append("<versions><version value=\"1.1\" key=\"security\"/><version value=\"2.04\" key=\"reader\"/></versions>");
        b.append("</application>");
        return b.toString();
    }
}
