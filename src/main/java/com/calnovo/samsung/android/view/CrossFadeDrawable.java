package com.calnovo.samsung.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;

import com.calnovo.samsung.android.Preconditions;

/**
 * An extension of the {@link Drawable} class that can be used to display a
 * transition between two {@link Bitmap} instances.
 */
public final class CrossFadeDrawable extends Drawable {

   /** Bitmap for the first (original) drawable. */
   private Bitmap firstBitmap;

   /** Bitmap for the second (target) drawable. */
   private Bitmap secondBitmap;

   /** Paint for the first drawable. */
   private final Paint firstPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

   /** Paint for the second drawable. */
   private final Paint secondPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

   /** Start time in milliseconds. */
   private long startTime;

   /** Transition duration in milliseconds. */
   private int duration;

   /**
    * Indicates whether the first bitmap fades out while the second one
    * fades in.
    */
   private boolean useAlpha = false;

   /** Current alpha value of the fading layer. */
   private int currentAlpha;

   /** Starting alpha value. */
   private int fromAlpha;

   /** Target alpha value. */
   private int toAlpha;

   /** Reset to false when a transition starts. */
   private boolean running;

   /** The next draw call will start the transition automatically. */
   private static final int STATE_STARTING = 0;

   /** Currently running the transition. */
   private static final int STATE_RUNNING = 1;

   /** Currently not running the transition. */
   private static final int STATE_STOPPED = 2;

   /** Current state of the transition. */
   private int state = STATE_STOPPED;

   /** Handler used to post invalidations. */
   private final Handler handler;

   /** Animation invalidation runnable. */
   private final Runnable invalidateRunnable;

   /** Destination rectangle of the second bitmap. */
   private RectF bounds;

   /** Whether the 8 px horizontal inset of the second bitmap is on the left rather than the right. */
   private boolean enableInset;

   /** Duration in milliseconds of the fade-in of the image into view. */
   private int fadeDuration;

   /**
    * Creates a transition between two bitmaps.
    * 
    * @param start
    *            the fade-out {@code Bitmap} for the transition
    * @param end
    *            the fade-in {@code Bitmap} for the transition
    * @param enableInset
    *            whether the horizontal inset of the fade-in bitmap is on the
    *            left rather than the right
    */
   public CrossFadeDrawable(final Bitmap start, final Bitmap end, final boolean enableInset)
   {
      // Both bitmaps are required, because drawing and the size queries use them without checks.
      Preconditions.checkTrue(start != null && end != null);
      this.firstBitmap = start;
      this.secondBitmap = end;
      this.enableInset = enableInset;

      // The handler binds to the creating thread's looper, so invalidations are posted back to
      // that thread.
      this.handler = new Handler();
      this.invalidateRunnable = new DrawableInvalidateRunnable(this);
   }

   /**
    * Starts the transition. The duration is always 400 ms.
    * 
    * @param p_duration
    *            not used
    */
   public void startTransition(final int p_duration)
   {

      // The fade runs from alpha 0 to 255, and the second bitmap starts fully hidden.
      fromAlpha = 0;
      toAlpha = 255;
      currentAlpha = 0;
      duration = 400;
      fadeDuration = duration;
      running = false;
      // If both sides are the same bitmap instance the fade is skipped; otherwise the next draw
      // starts it.
      state = firstBitmap == secondBitmap ? STATE_STOPPED : STATE_STARTING;
      invalidateSelf();
   }

   @Override
   public void draw(final Canvas canvas)
   {
      boolean done = true;
      switch (state)
      {
         case STATE_STARTING:
            // The clock starts at the first draw, not at startTransition, so a late first frame
            // still shows the full fade.
            startTime = SystemClock.uptimeMillis();
            done = false;
            state = STATE_RUNNING;
            break;
         case STATE_RUNNING:
            if (startTime >= 0)
            {
               // For example, 200 ms into 400 gives 0.5 and alpha 127; from 400 ms on it is
               // clamped to 255.
               final float normalized = (float) (SystemClock.uptimeMillis() - startTime) / duration;
               done = normalized >= 1.0f;
               final float aux = toAlpha - fromAlpha;
               currentAlpha = (int) (fromAlpha + Math.min(normalized, 1.0f) * aux);

               if (done)
               {
                  state = STATE_STOPPED;

                  // State is set to STOPPED; further calls will not recurse.
                  handler.post(invalidateRunnable);
               }
            }
            break;
         default:
            break;
      }

      final int _fromAlpha = currentAlpha;
      final boolean _useAlpha = useAlpha;
      // With useAlpha off the first bitmap is always drawn opaque beneath; with it on it fades out
      // and is skipped at alpha 255.
      final boolean _alphaThreshold = !_useAlpha || 255 - _fromAlpha > 0;
      final Bitmap _firstBitmap = firstBitmap;
      final Paint _firstPaint = firstPaint;

      if (_alphaThreshold)
      {
         if (_useAlpha)
         {
            _firstPaint.setAlpha(255 - _fromAlpha);
         }

         canvas.drawBitmap(_firstBitmap, 0, 0, _firstPaint);
         if (_useAlpha)
         {
            // The paints are reused on every frame, so alpha goes back to 255 after each draw.
            _firstPaint.setAlpha(255);
         }
      }
      // The second bitmap is drawn only once alpha is above 0, and it is scaled into the inset
      // bounds.
      if (_fromAlpha > 0)
      {
         final Bitmap _secondBitmap = secondBitmap;
         final Paint _secondPaint = secondPaint;
         _secondPaint.setAlpha(_fromAlpha);
         canvas.drawBitmap(_secondBitmap, null, bounds, _secondPaint);
         _secondPaint.setAlpha(255);
      }

      // Each unfinished frame posts another invalidation, which keeps the animation going.
      if (!done)
      {
         handler.post(invalidateRunnable);
      }
   }

   /**
    * External alpha is ignored; only the transition sets the paint alpha.
    */
   @Override
   public void setAlpha(final int p_alpha)
   {

   }

   @Override
   public void setColorFilter(final ColorFilter colorFilter)
   {
      firstPaint.setColorFilter(colorFilter);
      secondPaint.setColorFilter(colorFilter);
   }

   @Override
   public int getOpacity()
   {
      // Reported as translucent because the two layers blend during the fade.
      return PixelFormat.TRANSLUCENT;
   }

   @Override
   public void setBounds(final int left, final int top, final int right, final int bottom)
   {
      super.setBounds(left, top, right, bottom);

      // Coordinates are relative to 0,0, not to the given left and top.
      final int rightDiff = right - left;
      final int bottomDiff = bottom - top;
      // Inset of 7 px top and bottom and 8 px on one side, e.g. 100 by 80 without inset gives
      // 0,7,92,73.
      final RectF rect = new RectF(enableInset ? 8.0f : 0.0f, 7.0f, enableInset ? rightDiff : rightDiff - 8,
               bottomDiff - 7);

      this.bounds = rect;
   }

   @Override
   public int getIntrinsicWidth()
   {
      // Intrinsic and minimum sizes use the larger of the two bitmaps in each dimension.
      return Math.max(firstBitmap.getWidth(), secondBitmap.getWidth());
   }

   @Override
   public int getIntrinsicHeight()
   {
      return Math.max(firstBitmap.getHeight(), secondBitmap.getHeight());
   }

   @Override
   public int getMinimumWidth()
   {
      return Math.max(firstBitmap.getWidth(), secondBitmap.getWidth());
   }

   @Override
   public int getMinimumHeight()
   {
      return Math.max(firstBitmap.getHeight(), secondBitmap.getHeight());
   }

   @Override
   public void setDither(final boolean dither)
   {
      // Dithering is switched on whatever the argument says.
      firstPaint.setDither(true);
      secondPaint.setDither(true);
   }

   @Override
   public void setFilterBitmap(final boolean p_filter)
   {
      // Filtering is switched on whatever the argument says.
      firstPaint.setFilterBitmap(true);
      secondPaint.setFilterBitmap(true);
   }

}
