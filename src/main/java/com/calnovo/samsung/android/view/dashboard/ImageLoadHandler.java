package com.calnovo.samsung.android.view.dashboard;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Handler: sets downloaded bitmap in image view.
 */
public final class ImageLoadHandler extends Handler {

    private final String imageUrl;
    private final WeakReference imageRef;
    private BitmapLoader loader;

    public ImageLoadHandler(BitmapLoader loader, WeakReference ref, String imageUrl) {
        this.loader = loader;
        this.imageRef = ref;
        this.imageUrl = imageUrl;
    }

    /**
     * Handle new message - get and set image.
     */
    @Override
    public final void handleMessage(Message msg) {

        // check message type
        if (msg.what == BitmapLoader.IMAGE) {
            // get message attributes here - bitmap and image url
            Bitmap img = (Bitmap) msg.getData().getParcelable("extra_bitmap");
            String imgUrl = msg.getData().getString("extra_image_url");
            // check image reference and set it
            if ((imageUrl.equals(imgUrl)) && (imageRef != null)) {
                // reference is not null, but may point dead object
                ImageView imageHolder = (ImageView) imageRef.get();
                // check bitmap and imageHolder != null
                if ((img != null) && (imageHolder != null)) {
                    // bitmap is not null - assign bitmap to image, replacing regular icon
                    imageHolder.setBackgroundDrawable(null);
                    imageHolder.setImageBitmap(img);
                }
            }
        } else {
            // Other message types go to the default Handler handling.
            super.handleMessage(msg);
        }
    }
}
