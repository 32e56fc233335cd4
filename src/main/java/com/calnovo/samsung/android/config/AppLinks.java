/*
 * Mutable holder for the app's web and store links and account state such as a newsstand id, user
 * token and an unsupported-version flag. The link fields start with defaults and can be
 * overwritten; sVersion is static, so one value is shared by every instance.
 */
package com.calnovo.samsung.android.config;

/**
 * App links class.
 */
public final class AppLinks {

	public static String sVersion;

	public String legalUrl = "http://www.publisher.example/legal/";
	public String faqUrl = "http://www.publisher.example/mobile/smartphone/faq/index.jsp?pid=100012";
	public String forgotPasswordUrl = "http://www.publisher.example/account/forgot-password.jsp";
	
	public String marketUrl = "https://market.android.com/details?id=com.calnovo.samsung.android";
	public String browseUrl = "http://www.publisher.example/mobile/smartphone/browse/index.jsp?em=[email]&pid=100012";
	public String newsstandId;
	public String userToken;
	
	public boolean versionNotSupported = false;
	
	public String marketDeepLink = "market://details?id=com.calnovo.samsung.android";
	public String mobileBaseUrl = "http://www.publisher.example/mobile/smartphone/";

}
