/*
 * assistActivity attaches a layout listener to the activity's content view. On each layout pass
 * the usable height is compared with the last one, and when it has changed every listed view is
 * moved up by the keyboard height or put back.
 */
package cn.dallevan.base.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.dallevan.base.activity.proxy.TargetActivity;

import java.util.List;

/**
 * In a full-screen window the soft keyboard does not resize the content (Android bug 5497). This
 * watches the visible area and lifts the given views above the keyboard while it is shown.
 */
public class AndroidBug5497Workaround {

    private final View content;
    private final List<View> viewsToShift;
    private int usableHeightPrevious;

    public static void assistActivity(TargetActivity activity, List<View> viewsToShift) {
        // The caller keeps no reference to the instance; the registered listener holds it for as
        // long as the view tree keeps that listener.
        new AndroidBug5497Workaround(activity, viewsToShift);
    }

    private AndroidBug5497Workaround(TargetActivity activity, List<View> viewsToShift) {
        this.content = activity.getActivity().findViewById(android.R.id.content);
        this.viewsToShift = viewsToShift;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyShiftViews();
            }
        });
    }

    private void possiblyShiftViews() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom - visible.top;
        // Most layout passes leave the height unchanged and stop here. The first pass normally
        // continues, because the previous height starts at 0.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        usableHeightPrevious = usableHeightNow;
        int fullHeight = content.getRootView().getHeight();
        // E.g. a root of 1920 and a visible height of 1100 give 820, which is above 1920 / 4 =
        // 480, so the views move up 820. A visible height of 1850 gives 70, and the views go back
        // to 0.
        int keyboardHeight = fullHeight - usableHeightNow;
        // Less than a quarter of the screen is taken by bars, not by the keyboard.
        float shift = keyboardHeight > fullHeight / 4 ? -keyboardHeight : 0;
        for (View view : viewsToShift) {
            if (view != null) {
                // Translation leaves the layout itself untouched, so undoing the shift is just
                // setting 0.
                view.setTranslationY(shift);
            }
        }
    }
}
