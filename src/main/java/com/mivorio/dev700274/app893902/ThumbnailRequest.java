/*
 * Holds one ImageView and the asset path it was tagged with until AdManager's decode callback
 * calls onLoaded.
 */
package com.mivorio.dev700274.app893902;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * An ImageView waiting for the image of an asset path. The image is set only while the view's tag still holds
 * that path, so a recycled view never shows a photo it no longer waits for.
 */
public class ThumbnailRequest {
    private final ImageView imageView;
    private final String path;

    public ThumbnailRequest(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    void onLoaded(BitmapDrawable drawable) {
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as served, so a duplicate load for the same path
            // that lands later changes nothing.
            imageView.setTag(null);
        }
    }
}
