/*
 * Value object for a named link that keeps the plain URL, a resolved URL, a fallback string, an
 * extra value and an optional parameter map. The map can be set later and is read by
 * Navigator.replaceParams to fill URL placeholders.
 */
package com.calnovo.samsung.android.config;

import com.calnovo.samsung.android.crypto.StringCrypto;

import java.util.HashMap;

public final class ResolvedLink {

	private String name;
	private String url;
	private String resolvedUrl;
	private String fallbackUrl;
	private String extra;
	private HashMap params;
	
	public ResolvedLink(String name, String url, String hashedUrl, String version) {
		
		this.name = name;
		this.url = url;
		// With a url, hashedUrl is ignored: resolvedUrl comes from SessionManager.saltedHash, and
		// fallbackUrl from StringCrypto.encrypt keyed with sha256Hex(name). With a null url,
		// resolvedUrl is hashedUrl and fallbackUrl stays null.
		if (url != null) {
			this.resolvedUrl = SessionManager.saltedHash(name, url);
			this.fallbackUrl = StringCrypto.encrypt(url, SessionManager.sha256Hex(name));
		} else {
			this.resolvedUrl = hashedUrl;
		}
		this.extra = version;
	}

	public ResolvedLink(String name, String url, String hashedUrl,
			String version, HashMap params) {
		// Passes hashedUrl on, so a null url takes resolvedUrl from hashedUrl.
		this(name, url, hashedUrl, version);
		this.params = params;
	}
	
	public final String getName() {
		return this.name;
	}

	public final String getUrl() {
		return this.url;
	}

	public final String getResolvedUrl() {
		return this.resolvedUrl;
	}
	
	public final String getFallbackUrl() {
		return this.fallbackUrl;
	}

	public final String getExtra() {
		return this.extra;
	}
	

	public final void setParams(HashMap params) {
		this.params = params;		
	}
	
	public final HashMap getParams() {
		return this.params;
	}



}
