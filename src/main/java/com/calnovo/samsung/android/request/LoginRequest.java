/*
 * Builds a header-only login request: the escaped login and password in an authorization block,
 * then the device element without a profile id and the application element.
 */
package com.calnovo.samsung.android.request;

import com.calnovo.samsung.android.util.XmlUtil;

/**
 * Request to an API service to login customer account
 */
public final class LoginRequest extends Request {
    private final String login;
    private final String password;

    public LoginRequest(final String login, final String password) {
        super();
        this.login = login;
        this.password = password;
    }

    @Override
    public final String toXml() {
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <calnovoServiceRequest>");
        b.append("<requestHeader>").append("<authorization>").append("<login>")
            .append(XmlUtil.escape(this.login)).append("</login>");
        b.append("<password>").append(XmlUtil.escape(this.password)).append("</password>")
            .append("</authorization>").append(this.deviceElement(null)).append(this.applicationElement())
            .append("</requestHeader>");
        b.append("</calnovoServiceRequest>");
        return b.toString();
    }

}
