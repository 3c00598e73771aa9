/*
 * Configures Glide to prefer ARGB_8888 decoding and registers no components of its own.
 */
package com.mivorio.dev700274.app893902;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Decode images in full ARGB_8888 quality
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Left empty, so no custom loaders or decoders are added to Glide.
     */
    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
