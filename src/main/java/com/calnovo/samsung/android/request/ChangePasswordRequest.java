/*
 * Builds the XML for a password change: the current login and password go in the header's
 * authorization block and the new password in the body. The header carries no device or
 * application element, and all three values pass through XmlUtil.escape before insertion.
 */
package com.calnovo.samsung.android.request;

import com.calnovo.samsung.android.util.XmlUtil;

/**
 * Request to an API service to change the password of a signed-in account
 */
public final class ChangePasswordRequest extends Request {
    private final String login;
    private final String password;
    private final String newPassword;

    public ChangePasswordRequest(final String login, final String password,
            final String newPassword) {
        super();
        this.login = login;
        this.password = password;
        this.newPassword = newPassword;
    }

    @Override
    public final String toXml() {
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <calnovoServiceRequest>");
        b.append("<requestHeader>").append("<authorization>").append("<login>")
            .append(XmlUtil.escape(this.login)).append("</login>");
        b.append("<password>").append(XmlUtil.escape(this.password)).append("</password>")
            .append("</authorization>").append("</requestHeader>");
        b.append("<changePasswordRequest>");
        b.append("<newPassword>").append(XmlUtil.escape(this.newPassword)).append("</newPassword>");
        b.append("</changePasswordRequest>");
        b.append("</calnovoServiceRequest>");
        return b.toString();
    }

}
