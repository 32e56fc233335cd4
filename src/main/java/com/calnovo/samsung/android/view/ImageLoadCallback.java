/*
 * Image-load callback tied to an ImageLoadRunnable. When a bitmap arrives it hides a progress
 * view, plays an entry animation once and reports page completion to DownloadManager. The four
 * constructors choose which of these extras apply. When scaleBitmap is set, the bitmap is scaled
 * and cropped to the owner's target size, and it is applied only while the view's tag still
 * matches the owner's url. Otherwise the base class handles the bitmap.
 */
package com.calnovo.samsung.android.view;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.github.droidfu.b.a;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.modules.bitmaploader.BitmapLoadSupport;

final class ImageLoadCallback extends a {
    private ImageLoadRunnable owner;
    private Animation animation;
    /**
     * -1 means there is no page to report. A non-negative value triggers markPageLoaded together
     * with notifyTime.
     */
    private int notifyId;
    private long notifyTime;
    private View progressView;
    private boolean scaleBitmap;

    public ImageLoadCallback(ImageLoadRunnable imageLoadRunnable, ImageView imageView, String str) {
        super(imageView, str);
        this.notifyId = -1;
        this.notifyTime = 0;
        this.scaleBitmap = false;
        this.owner = imageLoadRunnable;
        this.progressView = null;
    }

    public ImageLoadCallback(ImageLoadRunnable imageLoadRunnable, ImageView imageView, String str, View view) {
        super(imageView, str);
        this.notifyId = -1;
        this.notifyTime = 0;
        this.scaleBitmap = false;
        this.owner = imageLoadRunnable;
        this.progressView = view;
    }

    public ImageLoadCallback(ImageLoadRunnable imageLoadRunnable, ImageView imageView, String str, Animation animation) {
        super(imageView, str);
        this.notifyId = -1;
        this.notifyTime = 0;
        this.scaleBitmap = false;
        this.owner = imageLoadRunnable;
        this.animation = animation;
    }

    public ImageLoadCallback(ImageLoadRunnable imageLoadRunnable, ImageView imageView, String str, View view, int i, long j) {
        super(imageView, str);
        this.notifyId = -1;
        this.notifyTime = 0;
        this.scaleBitmap = false;
        this.owner = imageLoadRunnable;
        this.notifyId = i;
        this.notifyTime = j;
        this.progressView = view;
    }

    protected final boolean a(Bitmap bitmap, Message message) {
        if (this.owner.imageView == null) {
            // Nothing is updated when the owner has no image view, yet true is still returned.
            return true;
        }
        // the view's tag holds the url it currently shows
        String str = (String) this.owner.imageView.getTag();
        // The progress view is hidden when it exists and the tag is null or equals the url
        // ignoring case. For example, tag "A.jpg" with url "a.jpg" hides it, while a different tag
        // leaves it shown.
        if (!(this.progressView == null || (str != null && !this.owner.url.equalsIgnoreCase(str)))) {
            this.progressView.setVisibility(8);
        }
        if (this.animation != null) {
            a().startAnimation(this.animation);
            // The animation is cleared after it starts, so repeated callbacks do not restart it.
            this.animation = null;
        }
        if (this.notifyId >= 0) {
            DownloadManager.markPageLoaded(this.notifyId, this.notifyTime);
        }
        String str2 = "handleImageLoaded() - mImageUrl = " + this.owner.url;
        str2 = "handleImageLoaded() - msg = " + message;
        if (this.scaleBitmap) {
            if (bitmap == null) {
                // Under scaling, a null bitmap returns false before any tag check.
                return false;
            }
            // A tag that no longer matches means the view now shows another url. The bitmap is
            // dropped, but true is still returned.
            if (str == null || !this.owner.url.equalsIgnoreCase(str)) {
                str2 = "handleImageLoaded() - tag = " + str;
                String str3 = "handleImageLoaded() - url = " + this.owner.url;
            } else {
                ImageLoadRunnable.setBitmap(this.owner.imageView, BitmapLoadSupport.scaleAndCropBitmap(bitmap, this.owner.targetWidth, this.owner.targetHeight, -1.0F), null);
            }
            return true;
        }
        return super.a(bitmap, message);
    }
}
