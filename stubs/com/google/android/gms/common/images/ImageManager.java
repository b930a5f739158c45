package com.google.android.gms.common.images;

import android.content.Context;

/**
 * Stand-in for Play services' ImageManager: the app only creates it.
 */
public final class ImageManager {
    private ImageManager() {
    }

    public static ImageManager create(Context context) {
        return new ImageManager();
    }
}
