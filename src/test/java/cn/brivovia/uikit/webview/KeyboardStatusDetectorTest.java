/*
 * Checks that KeyboardStatusDetector turns changes in a window's visible bottom into one open or
 * close report per change of state. Root lets the test set the visible display frame. Each step
 * changes that frame and then fires a global layout pass on the root's ViewTreeObserver, which is
 * how the detector gets to look again.
 */
package cn.brivovia.uikit.webview;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class KeyboardStatusDetectorTest {

    /** A window root whose visible part the test sets, as the keyboard would. */
    static class Root extends FrameLayout {
        /**
         * Bottom edge of the visible frame, in pixels from the top. The test sets it before each
         * layout pass.
         */
        int visibleBottom;

        Root(Context context) {
            super(context);
        }

        @Override
        public void getWindowVisibleDisplayFrame(Rect outRect) {
            // The width follows the laid-out view. Only the bottom is under test control, and it
            // is 0 until a test sets it.
            outRect.set(0, 0, getWidth(), visibleBottom);
        }
    }

    @Test
    public void reportsEachOpenAndCloseOnce() {
        Root root = new Root(RuntimeEnvironment.getApplication());
        // A 1080 by 1920 layout gives the root the full window height that the visible bottom is
        // measured against.
        root.layout(0, 0, 1080, 1920);
        final List<Boolean> changes = new ArrayList<>();
        KeyboardStatusDetector detector = new KeyboardStatusDetector();
        detector.attach(root);
        detector.setKeyboardVisibilityListener(new KeyboardStatusDetector.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                changes.add(visible);
            }
        });

        root.visibleBottom = 1920 - 100; // a navigation bar is not the keyboard
        // This hides 100 of 1920 pixels, and no report is expected from this pass.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        root.visibleBottom = 1100;
        // 1920 - 1100 = 820 hidden pixels gives the single true. The pass that follows sees the
        // same frame and must not add a second true.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        root.visibleBottom = 1920;
        // Back at full height, this pass gives the one false.
        root.getViewTreeObserver().dispatchOnGlobalLayout();

        assertEquals("[true, false]", changes.toString());
    }
}
