/*
 * Builds the request that creates an account. The header carries the device element without a
 * profile id, the application element and the current locale. The body carries the escaped login,
 * password, first and last name and the two contact consent flags.
 */
package com.calnovo.samsung.android.request;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.util.XmlUtil;

/**
 * Request to an API service to register a new user account
 */
public final class RegisterUserRequest extends Request {
    private final String login;
    private final String password;
    private final String firstName;
    private final String lastName;
    /**
     * Contact consent flags, each written as the literal text true or false.
     */
    private final boolean allowInternalContact;
    private final boolean allowExternalContact;

    public RegisterUserRequest(final String login, final String password,
            final String firstName, final String lastName,
            final boolean allowInternalContact, final boolean allowExternalContact) {
        super();
        this.login = login;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.allowInternalContact = allowInternalContact;
        this.allowExternalContact = allowExternalContact;
    }

    @Override
    public final String toXml() {
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <calnovoServiceRequest>");
        b.append("<requestHeader>").append(this.deviceElement(null))
            .append(this.applicationElement());
        // The locale comes from DeviceInfo.getCurrentLocale, not Locale.getDefault as in
        // ConfigurationRequest, and sits inside the header after the application element.
        b.append("<locale>").append(DeviceInfo.getCurrentLocale()).append("</locale>");
        b.append("</requestHeader>");
        b.append("<registerUserRequest>");
        b.append("<login>").append(XmlUtil.escape(this.login)).append("</login>");
        b.append("<password>").append(XmlUtil.escape(this.password)).append("</password>");
        b.append("<firstName>").append(XmlUtil.escape(this.firstName)).append("</firstName>");
        b.append("<lastName>").append(XmlUtil.escape(this.lastName)).append("</lastName>");
        // Example: a true flag yields <allowInternalContact>true</allowInternalContact>.
        b.append("<allowInternalContact>").append(this.allowInternalContact ? "true" : "false").append("</allowInternalContact>");
        b.append("<allowExternalContact>").append(this.allowExternalContact ? "true" : "false").append("</allowExternalContact>");
        b.append("</registerUserRequest>");
        b.append("</calnovoServiceRequest>");
        return b.toString();
    }

}
