/*
 * A task that puts one drawable on every image view in its set; run it on the main thread, since
 * it changes views.
 */
package com.youku.auth.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.HashSet;

class DrawableSetter implements Runnable {
    HashSet<ImageView> views;

    Drawable drawable;

    @Override
    public void run() {
        for (ImageView view : views) {
            view.setImageDrawable(drawable);
        }
    }
}
