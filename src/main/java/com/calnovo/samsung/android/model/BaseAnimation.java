package com.calnovo.samsung.android.model;

import android.view.animation.Animation;

/**
 * Parses and encapsulates the Animation specification.
 */
public abstract class BaseAnimation {

    /**
     * Enables the reverse animation if the clip has repeating frames
     */
    private boolean reverse;

    private String name;

    private String group;

    /**
     * Start delay in seconds
     */
    private float startDelay;

    /**
     * Duration in seconds
     */
    private float duration;

    /**
     * A count of 0 or 1 leaves the animation's repeat mode and count unchanged.
     */
    private int repeatCount;

    public BaseAnimation() {

    }

    public final void setReverse(final boolean reverse) {
        this.reverse = reverse;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final void setStartDelay(final float startDelay) {
        this.startDelay = startDelay;
    }

    public final void setDuration(final float duration) {
        this.duration = duration;
    }

    public final void setRepeatCount(final int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public final String getGroup() {
        return group;
    }

    public final void setGroup(final String group) {
        this.group = group;
    }

    /**
     * The subclass builds the animation first; repeat, delay and duration are then applied on top
     * of it, overriding what the subclass set.
     */
    public final Animation createAnimation(final float pivotX, final float pivotY) {
        Animation animation = this.buildAnimation(pivotX, pivotY);
        this.applyTo(animation);
        return animation;
    }

    /**
     * Not implemented in this base class. Subclasses override to construct the
     * targeted animation.
     * 
     * @return the constructed Animation
     */
    protected abstract Animation buildAnimation(float pivotX, float pivotY);

    /*
     * Configures the provided Animation with the options passed in this class
     */
    protected final void applyTo(final Animation anim) {
        // Configure REPEAT MODE
        // If repeatCount if greater than 1
        if (repeatCount > 1) {
            // If reverse is true, play the animation backwards
            if (reverse) {
                // Reached only when repeatCount is above 1, so a count of exactly 1 keeps the
                // animation's default repeat settings.
                anim.setRepeatMode(Animation.REVERSE);
            }
            // If reverse is not true, play the animation from the beginning
            else {
                anim.setRepeatMode(Animation.RESTART);
            }

            // Set how many times to repeat the animation
            anim.setRepeatCount(repeatCount);
        }

        // Set animation start Delay
        // If startDelay is greater than 0, set the start delay to the
        // startDelay multiplied by 1000 (milliseconds).
        if (startDelay > 0) {
            // Seconds to milliseconds, truncated: 0.25 s gives 250 ms and 0.0015 s gives 1 ms. A
            // zero or negative delay leaves the offset untouched.
            anim.setStartOffset((long) (startDelay * 1000));
        }

        // Set Animation Duration
        // If the duration value has been set, set the animation duration to
        // the duration multiplied by 1000 (milliseconds).
        if (duration > 0) {
            // A zero or negative duration keeps the animation's own duration; 1.5 s gives 1500 ms.
            anim.setDuration((long) (duration * 1000));
        }
    }
}
