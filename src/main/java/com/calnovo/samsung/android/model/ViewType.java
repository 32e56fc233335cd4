/*
 * The three kinds of view a page element can be shown as.
 */
package com.calnovo.samsung.android.model;

public enum ViewType {
	CONTROL,
	IMAGE,
	TRANSIMAGE;
}
