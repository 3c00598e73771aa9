package com.mivorio.dev700274.app893902;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Four bytes per pixel, so a 1000x1000 image decodes to about 4 MB.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(GlideBuilder builder) {
        // Decode images in full ARGB_8888 quality
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
