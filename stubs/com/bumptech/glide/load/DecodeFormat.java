// Stand-in for Glide's DecodeFormat: the pixel format that images decode to.
package com.bumptech.glide.load;

public enum DecodeFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565
}
