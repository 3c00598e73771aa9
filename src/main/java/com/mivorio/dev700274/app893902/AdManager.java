package com.mivorio.dev700274.app893902;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's image cache: asset images decoded off the main thread, in the format that GlideConfiguration sets,
 * and kept while they fit in an eighth of the heap.
 */
public final class AdManager {
    private static AdManager instance;

    private final Context context;
    private final GlideBuilder builder = new GlideBuilder();
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
        new GlideConfiguration().a(builder);
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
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
            decoder.execute(new Runnable() {
                @Override
                public void run() {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = builder.decodeFormat == DecodeFormat.PREFER_ARGB_8888
                            ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                    try (InputStream in = context.getAssets().open(path)) {
                        final BitmapDrawable decoded = new BitmapDrawable(context.getResources(),
                                BitmapFactory.decodeStream(in, null, options));
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                cache.put(path, decoded);
                                request.onLoaded(decoded);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return drawable;
    }
}
