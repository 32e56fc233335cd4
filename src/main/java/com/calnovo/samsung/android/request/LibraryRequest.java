package com.calnovo.samsung.android.request;

import com.calnovo.samsung.android.util.XmlUtil;

/**
 * Request to an API call to retrieve a user's library
 */
public final class LibraryRequest extends Request {
	private final String maxIssues;
	private final String profileId;

	/**
	 * Constructs a library request
	 * @param requestUserProfileId the user profile id
	 * @param maxIssues ignored; no maximum is sent
	 */
	public LibraryRequest(
			final String requestUserProfileId,
			final String maxIssues) {
		super();
		this.profileId = requestUserProfileId;
		// maxIssues is always null here, so toXml never emits the libraryRequest element.
		this.maxIssues = null;
	}

	@Override
	public final String toXml() {
		StringBuilder b = new StringBuilder();
		// The header holds the device element with the profile id, then the application element.
		b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <calnovoServiceRequest><requestHeader>")
			.append(deviceElement(profileId))
			.append(maxIssues != null ? "<libraryRequest><maxIssues>" + XmlUtil.escape(maxIssues) + "</maxIssues></libraryRequest>" : "")
			.append(applicationElement())
			.append("</requestHeader>");
		b.append("</calnovoServiceRequest>");
		return b.toString();
	}

}
