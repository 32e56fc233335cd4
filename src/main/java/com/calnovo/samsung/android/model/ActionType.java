/*
 * Enumerates the five kinds of action: select, unselect, show, hide and transition.
 */
package com.calnovo.samsung.android.model;

public enum ActionType {
	SELECT, UNSELECT, SHOW, HIDE, TRANSITION
}
