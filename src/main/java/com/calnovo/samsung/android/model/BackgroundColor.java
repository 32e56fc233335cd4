/*
 * Lists the three background colour choices: default, white or black.
 */
package com.calnovo.samsung.android.model;

public enum BackgroundColor {
	DEFAULT, WHITE, BLACK
}
