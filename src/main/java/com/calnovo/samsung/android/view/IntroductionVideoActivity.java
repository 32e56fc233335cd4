/*
 * Plays the introduction video with VideoPlayerActivity's behaviour unchanged.
 */
package com.calnovo.samsung.android.view;

public class IntroductionVideoActivity extends VideoPlayerActivity {
}
