// Stand-in for Glide's module interface: a module applies its options to a GlideBuilder.
package com.bumptech.glide.d;

import com.bumptech.glide.GlideBuilder;

public interface a {
    void a(GlideBuilder builder);
}
