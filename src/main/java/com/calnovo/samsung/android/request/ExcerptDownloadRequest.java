/*
 * Builds the request to download one excerpt, with the newsstand id in the header and the issue
 * and excerpt ids in the body.
 */
package com.calnovo.samsung.android.request;

/**
 * Requests the download of a specified excerpt
 */
public final class ExcerptDownloadRequest extends NewsstandRequestBase {
    private final String label;
    private final String issueId;
    private final String excerptId;

    public ExcerptDownloadRequest(final String label,
                                  final String issueId,
                                  final String excerptId) {
        // With a null id, getNewsstandId falls back to the session's newsstand id each time the
        // XML is built.
        super(null);
        this.issueId = issueId;
        this.label = label;
        this.excerptId = excerptId;
    }

    @Override
    public final String toXml() {
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <calnovoServiceRequest>")
         .append("<requestHeader>").append(deviceElement(null)).append(applicationElement());
        b.append("<newsstandId>").append(getNewsstandId()).append("</newsstandId>");
        b.append("</requestHeader>");
        b.append("<excerptDownloadRequest>");
        b.append("<issueId>").append(this.issueId).append("</issueId>");
        b.append("<excerptId>").append(this.excerptId).append("</excerptId>");
        b.append("</excerptDownloadRequest>");
        b.append("</calnovoServiceRequest>");
        return b.toString();
    }
}
