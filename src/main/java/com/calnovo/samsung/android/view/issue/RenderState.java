package com.calnovo.samsung.android.view.issue;

/**
 * Rendering states of the page view.
 */

public enum RenderState {
   IDLE, DRAW, ANIMATE, PANNING_ANIMATE
}
