/*
 * Checks that SvgCache builds a LoadingPathIcon for the loading animation resource and returns
 * null for an id it does not know. Also checks that NGLoadingImageView comes with a
 * LoadingDrawable that is running only between startLoading and stopLoading. Drawing into a bitmap
 * only has to complete without throwing.
 */
package cn.brivovia.library.svg;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import cn.brivovia.library.svg.drawable.LoadingDrawable;
import cn.brivovia.library.svg.icon.LoadingPathIcon;
import cn.brivovia.library.svg.node.SvgCache;
import cn.brivovia.library.svg.view.NGLoadingImageView;

import com.alibaba.game.assistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoadingDrawableTest {

    @Test
    public void loadingViewDrawsTheLoadingIconWhileShown() {
        assertTrue(SvgCache.getOrCreate(R.raw.ng_icon_loading_anim) instanceof LoadingPathIcon);
        // An id with no known icon yields null rather than an exception.
        assertNull(SvgCache.getOrCreate(0x7f000001));

        NGLoadingImageView view = new NGLoadingImageView(RuntimeEnvironment.getApplication());
        LoadingDrawable drawable = (LoadingDrawable) view.getDrawable();
        assertEquals(180, drawable.getIntrinsicWidth());
        view.startLoading();
        assertTrue(drawable.isRunning());

        // Bounds of 90 by 90, half the intrinsic 180, check that drawing into a smaller area than
        // the intrinsic size completes.
        drawable.setBounds(0, 0, 90, 90);
        Bitmap bitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));

        view.stopLoading();
        assertFalse(drawable.isRunning());
    }
}
