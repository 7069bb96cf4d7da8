package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng Social's UMImage: an image to share, given by its url.
 */
public class UMImage {
    final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String toUrl() {
        return imageUrl;
    }
}
