/*
 * Names the three page slots: previous, current and next.
 */
package com.calnovo.samsung.android.view.issue;

public enum PagePosition
{
	PREVIOUS,
	CURRENT,
	NEXT
}
