// Stand-in for the Webtrends mobile analytics library: w is the exception its tracker declares.
// This is a stand-in, not the library; the stand-in tracker never throws it.
package com.webtrends.mobile.analytics;

public class w extends Exception {
}
