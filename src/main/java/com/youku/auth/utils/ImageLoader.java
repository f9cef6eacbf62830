/*
 * Sets up an image loader with an LRU cache of up to 10 drawables keyed by string and a map from
 * each key to its waiting views. Its handler posts work to the main looper.
 */
package com.youku.auth.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.HashSet;

public final class ImageLoader {

    private static volatile ImageLoader instance = null;

    private LruCache<String, Drawable> drawableCache;

    private HashMap<String, HashSet<ImageView>> viewsByUrl;

    private Handler mainHandler;

    private ImageLoader() {
        drawableCache = new LruCache<>(10);
        viewsByUrl = new HashMap<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

}
