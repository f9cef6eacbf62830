/*
 * Registers a global layout listener on a view and, on every layout pass, measures how far the
 * visible window frame falls short of the root view's height. The listener hears only when the
 * computed visibility flips, so repeated layouts with the keyboard open stay silent. attach must
 * come first, because checkKeyboard reads the view it stores.
 */
package cn.brivovia.uikit.webview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from how much of the attached root the visible
 * window frame leaves uncovered (the window must resize for the keyboard).
 */
public class KeyboardStatusDetector {

    /**
     * A covered part larger than this share of the root height counts as the keyboard.
     */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private View mRootView;
    /**
     * Starts false, so a keyboard already open at attach is reported on the first layout pass.
     */
    private boolean mVisible = false;
    private KeyboardVisibilityListener mVisibilityListener;

    public void attach(View root) {
        mRootView = root;
        root.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

    public void setKeyboardVisibilityListener(KeyboardVisibilityListener listener) {
        mVisibilityListener = listener;
    }

    void checkKeyboard() {
        View root = mRootView.getRootView();
        Rect frame = new Rect();
        mRootView.getWindowVisibleDisplayFrame(frame);
        int rootHeight = root.getHeight();
        // Example: a root of 2000 px with frame bottom 1200 leaves 800 uncovered, more than 300,
        // so visible; bottom 1950 leaves 50, so hidden. A zero height, as before layout, counts as
        // hidden.
        boolean visible = rootHeight > 0 && rootHeight - frame.bottom > rootHeight * KEYBOARD_MIN_RATIO;
        if (visible != mVisible) {
            mVisible = visible;
            if (mVisibilityListener != null) {
                mVisibilityListener.onVisibilityChanged(visible);
            }
        }
    }

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    static class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final KeyboardStatusDetector detector;

        LayoutListener(KeyboardStatusDetector detector) {
            this.detector = detector;
        }

        @Override
        public void onGlobalLayout() {
            detector.checkKeyboard();
        }
    }
}
