package com.calnovo.samsung.android.model;

import android.content.Context;
import android.graphics.RectF;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.calnovo.samsung.android.App;

/**
 * Defines horizontal and vertical display movements of a page element as it
 * slides into view.
 */
public final class SlideAnimation extends BaseAnimation {

    private String position;
    private String anchor;
    /**
     * Name of the page element that slides.
     */
    private String target;

    public SlideAnimation() {
    }

    /**
     * Position of the slide animation in the format 'x,y', relative to a
     * 512 by 768 reference frame.
     * 
     * @param position The 'x,y' coordinates
     */
    public void setPosition(final String position) {
        this.position = position;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(final String anchor) {
        this.anchor = anchor;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(final String target) {
        this.target = target;
    }

    @Override
    protected final Animation buildAnimation(final float toX, final float toY) {
        float fromX = toX;
        float fromY = toY;
        // Position "256,384" gives fromX 0.5 and fromY 0.5 of the 512 by 768 frame. A value
        // without a comma throws ArrayIndexOutOfBoundsException.
        if ((position != null) && (position.trim().length() != 0)) {
            final String[] coords = position.split(",");
            fromX = Float.valueOf(coords[0]) / 512f;
            fromY = Float.valueOf(coords[1]) / 768f;
        } else if (toX == -1 || toY == -1) {
            fromX = 0;
            fromY = 0;
        }

        final Context mContext = App.getAppContext();
        final WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final RectF newPosition = new RectF();
        // Pixel size of the default display.
        final float screenWidth = display.getWidth();
        final float screenHeight = display.getHeight();
        
        // Scale the relative position to the screen size.
        float xNew = fromX * screenWidth;
        float xRemain = (screenWidth * 0.0f);
        float yNew = fromY * screenHeight;
        float yRemain = (screenHeight * 0.0f);
        
        // RectF order is left, top, right, bottom. This packs fromX, toX, fromY, toY for the
        // TranslateAnimation below: on a 1024 by 768 screen, "256,384" slides from offset 512,384
        // to 0,0.
        newPosition.set(xNew, xRemain, yNew, yRemain);

        final TranslateAnimation slide =
                new TranslateAnimation(newPosition.left, newPosition.top, newPosition.right,
                        newPosition.bottom);

        // createAnimation applies the same options again afterwards, setting the same values.
        super.applyTo(slide);

        return slide;
    }
}
