/*
 * A GLSurfaceView that draws the current document page through PageRenderer, with page-bound views
 * from PageViewManager laid over the page rectangle. Touch events go to a PanZoomTouchHandler; on
 * touch up the view uses swipeOffset to decide whether to turn the page through Navigator or
 * animate back. As the controller's listener it receives zoom frames in onFrame and page events in
 * onPageChange and onPageSelected, which update zoomLevel, the offsets, state and the overlay.
 * attachLayout must run before surfaceChanged and setDocument before surfaceCreated, since both
 * callbacks use those objects. Overlay loading waits for markReady and a set needsRefresh flag.
 */
package com.calnovo.samsung.android.view.issue;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.FrameListener;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.util.BitmapCache;
import com.calnovo.samsung.android.view.content.PageViewManager;

public class SmartSurfaceView extends GLSurfaceView implements
		SurfaceHolder.Callback, FrameListener, PageChangeListener {
	@SuppressWarnings("unused")
	private static String tag = SmartSurfaceView.class.getSimpleName();

	/**
	 * Zoom factor from the last accepted frame; 1 is the fitted minimum that setProperMinZoom
	 * restores.
	 */
	protected float zoomLevel;
	protected PageDrawableController controller = null;
	protected PageRenderer renderer;
	/**
	 * Zoom centre in surface pixels; setProperMinZoom resets it to the surface centre.
	 */
	protected float offsetX;
	protected float offsetY;
	BitmapCache docSource;
	int savedPage;

	PageViewManager pageOverlay;
	private PanZoomTouchHandler touchHandler;
	/**
	 * Stays false until markReady; before that, refreshOverlay does nothing and onPageChange
	 * retries later.
	 */
	boolean surfaceReady = false;
	/**
	 * Created on the constructing thread, so delayed retries from onPageChange run there.
	 */
	Handler uiHandler = new Handler();
	int surfaceWidth = 0;
	int surfaceHeight = 0;
	final float[] projectionMatrix = new float[16];
	protected DocumentPage document = null;
	protected ViewState state = ViewState.IDLE_FIT;
	/**
	 * Horizontal drag distance whose sign and size choose the page on touch up; setDocument resets
	 * it to 0.
	 */
	protected int swipeOffset = 0;
	
	protected int touchX =0;

	/**
	 * Last computed offsets, one pair for double-page layout and one for single, returned while
	 * the page drawable is not loaded.
	 */
	private int zoomedOffsetX = 0;
	private int fitOffsetX = 0;
	private int zoomedOffsetY = 0;
	private int fitOffsetY = 0;

	/**
	 * Marks a pending overlay reload; only a successful load in refreshOverlay clears it.
	 */
	boolean needsRefresh = false;

	private boolean zoomReflow = false;

	// these are stored even after the drawable is recycled
	int pageWidth = -1;
	int pageHeight = -1;

	public SmartSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.init();
	}

	/**
	 * setEGLContextClientVersion and setEGLConfigChooser must precede setRenderer, which
	 * GLSurfaceView enforces. The controller is shared, so its listener becomes the most recently
	 * constructed view.
	 */
	private void init() {
		getHolder().addCallback(this);

		SurfaceHolder surfaceHolder = getHolder();
		this.renderer = new PageRenderer(this, surfaceHolder, this);

		this.controller = PageDrawableController.getInstance();
		this.controller.setListener(this);
		Context context = this.getContext();

		PanZoomListener panZoomListener = new PanZoomListener(this);
		this.touchHandler = new PanZoomTouchHandler(panZoomListener);
		this.setEGLContextClientVersion(2);
		// RGB 5-6-5 with no alpha, depth or stencil bits, matching the RGB_565 surface format set
		// below.
		this.setEGLConfigChooser(5, 6, 5, 0, 0, 0);

		this.setRenderer(this.renderer);
		// Frames are drawn only when the renderer requests them, not continuously.
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		this.getHolder().setFormat(PixelFormat.RGB_565);
	}

	/**
	 * Must be called before the surface changes, because surfaceChanged calls setBounds on this
	 * manager.
	 */
	public final void attachLayout(FrameLayout overlayLayout) {
		this.pageOverlay = new PageViewManager(overlayLayout);
	}

	/**
	 * Stores the size that setProperMinZoom and clampFocus read, and resizes the overlay to the
	 * centred page rectangle.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		super.surfaceChanged(holder, format, width, height);

		this.surfaceWidth = width;
		this.surfaceHeight = height;

		holder.setFormat(PixelFormat.RGB_565);
		this.controller.setViewSize(width, height);
		this.renderer.setHolder(holder);
		this.pageOverlay.setBounds(this.computePageRect());
	}

	/**
	 * document must already be set, since its current index is read here.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);

		holder.setFormat(PixelFormat.RGB_565);

		Rect surfaceFrame = holder.getSurfaceFrame();
		this.controller.setViewSize(surfaceFrame.width(), surfaceFrame.height());
		this.renderer.setHolder(holder);

		String msg = "surfaceCreated() -- pageNumber = "
				+ this.document.getCurrentIndex();
	}

	/**
	 * Detaches the holder from the renderer first, then recycles drawables and resets
	 * PageDrawable's static texture and shader state.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);

		if (this.renderer != null) {
			this.renderer.setHolder(null);
		}

		if (this.controller != null) {
			this.controller.recycleDrawables();
		}

		PageDrawable.restoreTextures();
		PageDrawable.releaseShaders();
	}

	/**
	 * Asks the next setProperMinZoom to fit the page again (after a page change, or when the
	 * page size changed).
	 */
	final void setZoomReflow(boolean reflow) {
		this.zoomReflow = reflow;
	}

	/**
	 * When a reflow is pending, returns the view to the minimum zoom, where the whole page fits
	 * the surface, around the surface centre, and loads the page's overlays again (a slide to a
	 * page clears them when it starts). The document keeps the transform.
	 */
	final void setProperMinZoom(Context context, int pageOffset) {
		// Without a pending reflow or a document, the zoom is left as it is.
		if (!this.zoomReflow || this.document == null) {
			return;
		}
		this.zoomReflow = false;
		this.zoomLevel = 1f;
		// For a 1080x1920 surface this centres the transform at (540, 960).
		this.offsetX = this.surfaceWidth / 2f;
		this.offsetY = this.surfaceHeight / 2f;
		this.state = ViewState.IDLE_FIT;
		Navigator.applyTransform(this.document, 1f, this.offsetX, this.offsetY);
		// Forces refreshOverlay to load even when no other change asked for it.
		this.needsRefresh = true;
		this.refreshOverlay(context, pageOffset);
	}

	/**
	 * Called when the surface size changes: the page is fitted to the new size.
	 */
	final void updateMinZoom(boolean reflow) {
		// With reflow false, this only acts if an earlier setZoomReflow(true) is still pending.
		setZoomReflow(reflow);
		setProperMinZoom(getContext(), 0);
	}

	final void markReady() {
		this.surfaceReady = true;
	}

	/**
	 * Main handler for touch events. On touch up it settles the zoom state and
	 * either finishes a page swipe or animates back to the current page; other
	 * events go to the touch handler.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean returnVal = false;
		
		
		switch (event.getAction()) {
		
	
			case MotionEvent.ACTION_UP:{
			String msg = ".. touch > up @ " + System.currentTimeMillis();
			// While navigating, the up event is kept from the touch handler, but the state and
			// swipe are still settled below.
			if (!this.state.equals(ViewState.NAVIGATING)) {
				returnVal = this.touchHandler.onTouch(this, event);
			}

			if (this.document.isFitWidth()) {
				this.state = ViewState.IDLE_FIT;
			} else {
				this.state = ViewState.IDLE_ZOOMED;
			}

			int currentPage = this.document.getCurrentIndex();
			// A swipe is resolved only if the user dragged and no page animation is already
			// running.
			if (this.swipeOffset != 0 && !this.renderer.isAnimating()) {
				PagePosition animationEndPosition = null;
				// Drags shorter than 100 px either way stay on the current page. For a
				// left-to-right document at -150, the result is NEXT unless
				// isCurrentOrPairedPage(currentPage) holds.
				if (this.swipeOffset < -100) {
					if ((this.document.isCurrentOrPairedPage(currentPage) && !this.document
							.isRightToLeft())
							|| (this.document.canNavigateTo(currentPage) && this.document
									.isRightToLeft())) {
						animationEndPosition = PagePosition.CURRENT;
					} else {
						animationEndPosition = PagePosition.NEXT;
					}

				} else if (this.swipeOffset < 0) {
					animationEndPosition = PagePosition.CURRENT;
				} else if (this.swipeOffset < 100) {
					animationEndPosition = PagePosition.CURRENT;
				} else {
					// For a left-to-right document this reduces to PREVIOUS exactly when
					// canNavigateTo(currentPage) is false.
					if ((!this.document.canNavigateTo(currentPage) || this.document
							.isRightToLeft())
							&& (!this.document.isCurrentOrPairedPage(currentPage) || !this.document
									.isRightToLeft())) {
						animationEndPosition = PagePosition.PREVIOUS;
					} else {
						animationEndPosition = PagePosition.CURRENT;
					}

				}
				if (!animationEndPosition.equals(PagePosition.CURRENT)) {
					// Example: a double-page right-to-left document at index 6 gives a delta of
					// -2, so NEXT goes to 4 and PREVIOUS to 6.
					int pageIndexDelta = (this.document.isDoublePage()) ? 2 : 1;
					if (this.document.isRightToLeft()) {
						pageIndexDelta *= -1;
					}
					if (animationEndPosition.equals(PagePosition.PREVIOUS)) {
						Navigator.goToPage(this.document, currentPage
								- pageIndexDelta, false);
					} else {
						Navigator.goToPage(this.document, currentPage
								+ pageIndexDelta, false);
					}

				} else {
					// Snaps back to the current page and resumes the overlay paused by the drag.
					this.renderer.animateToPage(PagePosition.CURRENT,
							currentPage);
					pageOverlay.resume();
				}
			}
			break;

			}
			
			default:{
				returnVal = this.touchHandler.onTouch(this, event);
				break;
			}
		}
		
		return returnVal;
	}

	/**
	 * Draws the document's current index rather than pageIndex. Before the surface is ready it
	 * posts a ViewInvalidator for this page to run 300 ms later.
	 */
	@Override
	public final void onPageChange(int pageIndex) {
		if ((this.renderer == null) || (this.document == null)) {
			return;
		}
		if (this.surfaceReady) {
			this.refreshOverlay(this.getContext(), 0);

			this.renderer.drawPage(this.document.getCurrentIndex());

		} else {
			this.uiHandler.postDelayed(new ViewInvalidator(this, pageIndex),
					300);
		}
	}

	/**
	 * Chooses an animation from the index change. For double pages, 4 to 6 gives 1 (NEXT) and 4 to
	 * 5 gives 0 (plain redraw). Right-to-left flips the sign, and jumps larger than one step just
	 * redraw.
	 */
	@Override
	public final void onPageSelected(int pageIndex,
			boolean shouldRenderToScreen) {
		if (this.document == null) {
			return;
		}

		boolean isDoublePage = this.document.isDoublePage();
		final int oldLocation = this.document.getPreviousIndex();
		final int pageNumber = this.document.getCurrentIndex();
		
		int locationChange = pageNumber - oldLocation;

		if (isDoublePage) {
			locationChange = locationChange / 2;
		}

		if (shouldRenderToScreen) {
			// treat as an in-place update without a page-turn animation
			locationChange = 0;
		} else {
			if (this.document.isRightToLeft()) {
				locationChange = -locationChange;
			}
		}

		// pageOverlay will be loaded in refreshOverlay(), which clears this flag
		this.needsRefresh = true;
		
		this.refreshOverlay(this.getContext(), 0);

		this.state = ViewState.IDLE_FIT;

		switch (locationChange) {
		case -1: // previous page, so animate to it
			// If the renderer already targets this page in this direction, no second animation is
			// started.
			if ((this.renderer.targetPage == pageIndex) && (this.renderer.navTarget == PagePosition.PREVIOUS)) {
			} else {
				this.renderer.animateToPage(PagePosition.PREVIOUS, pageIndex);
			}
			break;
		case 0: // same page, so just update
			this.renderer.drawPage(pageIndex);

			break;
		case 1: // next page, so animate to it
			if ((this.renderer.targetPage == pageIndex) && (this.renderer.navTarget == PagePosition.NEXT)) {
			} else {
				this.renderer.animateToPage(PagePosition.NEXT, pageIndex);
			}
			break;
		default:
			// we jumped multiple locations so just draw page
			this.renderer.drawPage(pageIndex);

			break;
		}
	}

	@Override
	public final void onFrame(float zoomFactor, float offsetX, float offsetY) {
	
		// Frames whose zoom is unchanged within 1e-10 are dropped, offsets included.
		if (Math.abs(this.zoomLevel - zoomFactor) < 1e-10) {
			return;
		}

		this.zoomLevel = zoomFactor;
		this.offsetX = offsetX;
		this.offsetY = offsetY;

		this.renderer.drawCurrentPage();
	}

	@Override
	public final void onFrameDone(float zoomFactor, float offsetX, float offsetY) {

	}

	/**
	 * Clears the old drawables before switching. The overlay loads now only if the surface is
	 * ready and the page drawable exists; otherwise needsRefresh stays set for a later call.
	 */
	public final void setDocument(DocumentPage document, BitmapCache bitmapSource) {
		if (this.controller != null) {
			this.controller.clearPageDrawables();
		}

		this.document = document;
		this.docSource = bitmapSource;
		this.controller.setDocument(document);
		this.swipeOffset = 0;

		this.needsRefresh = true;

		this.refreshOverlay(this.getContext(), 0);

	}

	/**
	 * Keeps the page size only while the current index is 1, then recycles all drawables.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (this.pageOverlay != null) {
			this.pageOverlay.clear();
		}

		if (this.controller != null) {
			if ((this.document != null)
					&& (this.document.getCurrentIndex() == 1)) {
				if (this.controller
						.getPageDrawable(document.getCurrentIndex(),
								this.docSource) != null) {
					this.pageWidth = this.controller.getPageDrawable(
							document.getCurrentIndex(), this.docSource)
							.getScaledWidth();
					this.pageHeight = this.controller.getPageDrawable(
							document.getCurrentIndex(), this.docSource)
							.getScaledHeight();
				}
			}
			this.controller.recycleDrawables();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		this.controller.pauseLoading();
	}
	
   /**
    * Returns a zoom centre that keeps the zoomed page covering the screen on each axis where it is
    * larger than the screen. Zooming about f maps x to z*x-(z-1)*f, which gives the bounds below.
    * Example: w=1000, pageW=800, zoom 2 gives a factor of 2, imageLeft 100 and the range [200,
    * 800], so a target of 100 becomes 200. With no drawable it returns (0,0); at zoom 1 or less
    * the target is returned unchanged.
    */
   protected final PointF clampFocus(float zoom, float targetX, float targetY) {
      // Clamp the zoom center to maintain full-screen zoom
      int w = surfaceWidth;
      int h = surfaceHeight;

      PageDrawable drawable =  controller.getPageDrawable(document.getCurrentIndex(),docSource);
      if (drawable == null) {
         return new PointF(0,0);
      }
      if (zoom <= 1.0f) {
         return new PointF(targetX, targetY);
      }

      float zX = targetX;
      float zY = targetY;
      int pageW = drawable.getScaledWidth();
      int pageH = drawable.getScaledHeight();
      float factor = zoom/(zoom-1.0f);

      if (pageW*zoom < w) {
         zX = w/2;
      } else {
         int imageLeft = (w - pageW)/2;
         zX = Math.max(factor*imageLeft, Math.min(targetX, factor*(imageLeft+pageW) - w/(zoom-1f)));
      }

      if (pageH*zoom < h) {
         zY = h/2;
      } else {
         int imageTop = (h - pageH)/2;
         zY = Math.max(factor*imageTop, Math.min(targetY, factor*(imageTop+pageH) - h/(zoom-1f)));
      }

      return new PointF(zX, zY);
   }

   /**
    * Computes the 'y' offset of the page. The last computed value is kept and returned
    * while the page drawable is not available.
    * @param pageIndex
    * @param zoomedWidth   null means the page's scaled height is used
    * @param zoomedHeight
    */
   public final int getOffsetY(int pageIndex, Integer zoomedWidth, Integer zoomedHeight) {
      // Example: view height 1920 and part height 1600 give (1920-1600)/2+1 = 161. The double-page
      // flag picks which cached value is updated or returned.
      int yOffset = 0;

      PageDrawable cachedDrawable = this.controller.getPageDrawable(pageIndex,docSource);
      if (cachedDrawable != null) {
         int partHeight = (zoomedWidth!=null ) ? cachedDrawable.scaleWidthFor(zoomedWidth, zoomedHeight):cachedDrawable.getScaledHeight();
         yOffset = ((this.getHeight() - partHeight)/2) + 1;

         if (this.document.isDoublePage()) {
            zoomedOffsetY = yOffset;
         } else {
            fitOffsetY = yOffset;
         }

      } else {
         if (this.document.isDoublePage()) {
            yOffset = zoomedOffsetY;
         } else {
            yOffset = fitOffsetY;
         }
      }
      return yOffset;
   }

   /**
    * Computes the 'x' offset of the page. The last computed value is kept and returned
    * while the page drawable is not available.
    * @param pageIndex
    * @param zoomedWidth   null means the page's scaled width is used
    * @param zoomedHeight
    */
   public final int getOffsetX(int pageIndex, Integer zoomedWidth, Integer zoomedHeight) {
      // The offset is (view width - part width)/2 + 1; with zoomedWidth given, scaleHeightFor
      // receives twice that width. Example: width 1080 and part 1000 give 41.
      int xOffset = 0;
      PageDrawable pageDrawable = this.controller.getPageDrawable(pageIndex,docSource);
      if (pageDrawable != null) {
         int partWidth = (zoomedWidth!=null) ? pageDrawable.scaleHeightFor(2*zoomedWidth, zoomedHeight):pageDrawable.getScaledWidth();
         xOffset = ((this.getWidth() - partWidth)/2) + 1;

         if (this.document.isDoublePage()) {
            zoomedOffsetX = xOffset;
         } else {
            fitOffsetX = xOffset;
         }
      } else {
         if (this.document.isDoublePage()) {
            xOffset = zoomedOffsetX;
         } else {
            xOffset = fitOffsetX;
         }
      }

      return xOffset;
   }

	/**
	 * newIndex only shifts the index whose drawable must be loaded: doubled for double pages and
	 * negated for right-to-left, so index 4 with newIndex 1 checks 2. The overlay still loads for
	 * the document and current page.
	 */
	private void refreshOverlay(Context context, int newIndex) {
		if (!this.surfaceReady || (this.document == null)
				|| (this.controller == null) || !this.needsRefresh) {
			return;
		}

		int pageIndex = this.document.getCurrentIndex();
		if (newIndex != 0) {
			if (this.document.isRightToLeft()) {
				newIndex *= -1;
			}
			if (this.document.isDoublePage()) {
				pageIndex = pageIndex + (2 * newIndex);
			} else {
				pageIndex = pageIndex + newIndex;
			}
		}

		if (this.controller.getPageDrawable(pageIndex, this.docSource) != null) {
			RectF pageRect = this.computePageRect();
			this.pageOverlay.load(context, this.document, pageRect);
			
			this.pageOverlay.resume();
			// Cleared only after a load, so a call made before the drawable exists leaves it set
			// for retry.
			this.needsRefresh = false;
			
			
		}
	}

	/**
	 * Centres the scaled page in the surface frame and records its size. Example: 1080x1920 with a
	 * 1000x1400 page gives (40, 260, 1040, 1660); with no drawable it is an empty rectangle at the
	 * centre.
	 */
	private RectF computePageRect() {
		PageDrawable drawable = this.controller.getPageDrawable(
				this.document.getCurrentIndex(), this.docSource);
		Rect displayRect = this.getHolder().getSurfaceFrame();

		int pageW = 0;
		int pageH = 0;
		if (drawable != null) {
			pageW = drawable.getScaledWidth();
			pageH = drawable.getScaledHeight();

			this.pageWidth = drawable.getScaledWidth();
			this.pageHeight = drawable.getScaledHeight();
		}
		int pageX = (int) ((displayRect.width() - pageW) / 2.0f);
		int pageY = (int) ((displayRect.height() - pageH) / 2.0f);

		return new RectF(pageX, pageY, pageX + pageW, pageY + pageH);
	}

	/**
	 * Removes the overlay views and frees page drawables.
	 */
	public final void clearOverlay() {
		if (this.pageOverlay != null) {
			this.pageOverlay.clear();
		}
		this.controller.recycleDrawables();
	}

	public final void setSavedPage(int index) {
		this.savedPage = index;

	}

}
