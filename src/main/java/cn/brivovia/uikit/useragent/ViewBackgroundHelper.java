/*
 * Sets a view's background with whichever setter the running API level offers.
 */
package cn.brivovia.uikit.useragent;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public final class ViewBackgroundHelper {

    private ViewBackgroundHelper() {
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        // View.setBackground exists from API 16; older releases only have setBackgroundDrawable,
        // whose deprecation warning is suppressed above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
