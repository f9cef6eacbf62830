/*
 * Activity that keeps its window full screen by applying full-screen flags after creation and
 * again whenever the window regains focus. Above API 17 it sets system UI visibility flags that
 * hide the status and navigation bars and, from KitKat, make them sticky-immersive. On older
 * levels it uses the window's full-screen flag instead.
 */
package cn.brivovia.uikit.framework;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public class AGFullScreenActivity extends AGBaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setFullScreen(true);
    }

    /**
     * Reads, modifies and writes back the decor view's flags, so bits set elsewhere are kept; on
     * ORs uiFlag in, off clears exactly those bits.
     */
    private void setSystemUiFlags(int uiFlag, boolean on) {
        int mSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        if (on) {
            mSystemUiVisibility |= uiFlag;
        } else {
            mSystemUiVisibility &= ~uiFlag;
        }
        getWindow().getDecorView().setSystemUiVisibility(mSystemUiVisibility);
    }

    private void setFullScreen(boolean on) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar
            uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            setSystemUiFlags(uiFlags, on);
        } else { // SDK <= 17
            if (on) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can bring the bars back, for example after a swipe, so the flags are
        // reapplied each time focus returns.
        if (hasFocus) {
            setFullScreen(true);
        }
    }

}
