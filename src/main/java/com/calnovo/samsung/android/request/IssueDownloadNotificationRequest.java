/*
 * Builds the notification for a downloaded issue: the header holds the escaped login, then the
 * device element with the profile id and the application element, and the body names the
 * publication and issue.
 */
package com.calnovo.samsung.android.request;

import com.calnovo.samsung.android.util.XmlUtil;

/**
 * Request to an API service to report an issue download
 */
public final class IssueDownloadNotificationRequest extends Request {
    private String login;
    private String profileId;
    private String pubId;
    private String issueId;

    public IssueDownloadNotificationRequest(final String login, final String profileId,
            final String pubId, final String issueId) {
        super();
        this.login = login;
        this.profileId = profileId;
        this.pubId = pubId;
        this.issueId = issueId;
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
        b.append("<issueDownloadNotificationRequest>");
        // Escaping turns characters such as & or < in the ids into entities, so they cannot break
        // the XML.
        b.append("<pubId>").append(XmlUtil.escape(this.pubId)).append("</pubId>");
        b.append("<issueId>").append(XmlUtil.escape(this.issueId)).append("</issueId>");
        b.append("</issueDownloadNotificationRequest>");
        b.append("</calnovoServiceRequest>");
        return b.toString();
    }

}
