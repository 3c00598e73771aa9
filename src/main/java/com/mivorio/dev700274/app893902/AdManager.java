/*
 * Process-wide image cache keyed by asset path: a hit returns at once, and a miss starts a Glide
 * load that stores its result and then hands it to the caller's ThumbnailRequest.
 */
package com.mivorio.dev700274.app893902;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's image cache: asset images decoded by Glide, off the main thread and in the format that
 * GlideConfiguration (the manifest's Glide module) sets, and kept while they fit in an eighth of the heap.
 */
public final class AdManager {
    private static AdManager instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private AdManager(Context context) {
        // The application context outlives any screen, so the singleton never holds on to the
        // first activity that asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later arguments are ignored.
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * The cached image of an asset, or null while the asset decodes; the request gets the image then.
     */
    public BitmapDrawable getDrawable(final String path, final ThumbnailRequest request) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // Each miss starts its own load, so two calls for a path before the first decode lands
            // both decode it, and the later put replaces the earlier entry.
            Glide.with(context).load(Uri.parse("file:///android_asset/" + path)).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            BitmapDrawable decoded = new BitmapDrawable(context.getResources(), bitmap);
                            cache.put(path, decoded);
                            request.onLoaded(decoded);
                        }
                    });
        }
        return drawable;
    }
}
