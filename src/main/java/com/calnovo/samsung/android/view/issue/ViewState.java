/*
 * States of the page view: fitted or zoomed while idle, or navigating, zooming or panning.
 */
package com.calnovo.samsung.android.view.issue;

public enum ViewState
{
	IDLE_FIT,
	IDLE_ZOOMED, 
	NAVIGATING, ZOOMING, PANNING
}
