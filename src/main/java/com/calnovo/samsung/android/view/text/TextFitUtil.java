/*
 * Tests whether a string, measured with the EditText's own paint and text size, fits in the view's
 * measured width inside its left and right padding. A null view gives false, and a null or blank
 * string gives true.
 */
package com.calnovo.samsung.android.view.text;

import android.graphics.Paint;
import android.widget.EditText;

public class TextFitUtil {

    private static final String TAG = TextFitUtil.class.getSimpleName();
    
    public static boolean fitsText(EditText view, String text) {
        boolean result = false;
        
        if (view != null) {
            if (text == null || text.trim().length() <= 0) {
                result = true;
            } else {
                // width available for the text inside the padding
                int viewWidth = view.getMeasuredWidth() - view.getPaddingLeft() - view.getPaddingRight();
                String viewWidthMessage = "view width = " + viewWidth;
                Paint p = new Paint();
                p.set(view.getPaint());
                p.setTextSize(view.getTextSize());
                // The measured width is rounded, so 200.4 pixels counts as 200 and fits a view
                // with 200 pixels of text width.
                int desireWidth = Math.round(p.measureText(text));
                String desireWidthMessage = "desire width = " + desireWidth;
                result = (desireWidth <= viewWidth);
            }
        }
        return result;
    }
}
