/*
 * A RelativeLayout that passes every touch event, whether intercepted from children or delivered
 * to it, to a GestureDetector with a TapGestureListener, and records its height whenever its size
 * changes.
 */
package com.calnovo.samsung.android.view.issue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TextModeLayout extends RelativeLayout {
   private final GestureDetector gestureDetector;

   private final int fixedHeight = 54;
   
   int layoutHeight;

   public TextModeLayout( Context context, AttributeSet attrs ) {
      super(context, attrs);
      gestureDetector = new GestureDetector(context, new TapGestureListener(this));
   }   

   @Override  
   public boolean onTouchEvent( MotionEvent event ) {
      super.onTouchEvent(event);
      gestureDetector.onTouchEvent(event);
      // Returning true keeps the rest of the gesture coming here.
      return true;
   }

   @Override
   public boolean onInterceptTouchEvent( MotionEvent ev ) {
      gestureDetector.onTouchEvent(ev);
      // The detector sees events first, but interception is left to the superclass, so children
      // still get them.
      return super.onInterceptTouchEvent(ev);
   }

   /**
    * Stores the current layout height.
    */
   @Override
   protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
      super.onSizeChanged(w, h, oldw, oldh);
      layoutHeight = h;
   }
}
