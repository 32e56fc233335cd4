/*
 * Builds the request for one library issue's data: an authorization block with the escaped login,
 * the device element with the profile id and the application element, then the publication and
 * issue ids in the body.
 */
package com.calnovo.samsung.android.request;

import com.calnovo.samsung.android.util.XmlUtil;

/**
 * Request to an API service to retrieve library issue information
 */
public final class LibraryIssueDataRequest extends Request {
    private String login;
    private String profileId;
    private String issueId;
    private String pubId;

    public LibraryIssueDataRequest(final String login, final String profileId, final String pubId, final String issueId) {
        super();
        this.login = login;
        this.profileId = profileId;
        this.issueId = issueId;
        this.pubId = pubId;
    }

    @Override
    public final String toXml() {
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <calnovoServiceRequest>");
        // A null profileId drops the profileId node from the device element.
        b.append("<requestHeader>").append("<authorization>").append("<login>")
                .append(XmlUtil.escape(this.login)).append("</login>").append("</authorization>")
                .append(this.deviceElement(this.profileId)).append(this.applicationElement())
                .append("</requestHeader>");
        b.append("<libraryIssueDataRequest>");
        b.append("<pubId>").append(pubId).append("</pubId>");
        b.append("<issueId>").append(issueId).append("</issueId>");
        b.append("</libraryIssueDataRequest>");
        b.append("</calnovoServiceRequest>");
        return b.toString();
    }
}
