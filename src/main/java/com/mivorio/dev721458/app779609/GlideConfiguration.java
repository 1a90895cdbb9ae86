package com.mivorio.dev721458.app779609;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {

    @Override
    public final void a(f_2 builder) {
        // PREFER_ARGB_8888 keeps full colour and alpha at 4 bytes per pixel, e.g. about 8.3 MB for
        // 1920x1080.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
