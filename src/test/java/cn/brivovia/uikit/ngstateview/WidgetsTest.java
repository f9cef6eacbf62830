/*
 * Checks two widgets. NGBorderButton builds its text colour state list from the normal, pressed
 * and disabled colour attributes, and falls back to #666666 with a background when none are given.
 * NGStateView shows one state view at a time over its content and calls the retry listener when
 * the error or empty view is clicked. The state indexes used are 0 content, 1 error, 2 empty and 3
 * loading.
 */
package cn.brivovia.uikit.ngstateview;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.uikit.loadingview.LoadingView;
import cn.brivovia.uikit.webview.state.StateContainer;

import com.alibaba.game.assistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * A created, started and resumed activity is the context for every widget built here.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void borderButtonTakesColoursFromItsAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.normalTextColor, "#FF112233")
                .addAttribute(R.attr.pressTextColor, "#FF445566")
                .addAttribute(R.attr.disableTextColor, "#FF778899")
                .addAttribute(R.attr.radius, "6dp")
                .build();
        NGBorderButton button = new NGBorderButton(activity, attrs);
        ColorStateList colors = button.getTextColors();
        // Enabled alone gives the normal colour, pressed with enabled gives the press colour, and
        // an empty state set gives the disabled colour.
        assertEquals(0xFF112233, colors.getColorForState(new int[]{android.R.attr.state_enabled}, 0));
        assertEquals(0xFF445566, colors.getColorForState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, 0));
        assertEquals(0xFF778899, colors.getColorForState(new int[]{}, 0));

        NGBorderButton plain = new NGBorderButton(activity);
        assertEquals(Color.parseColor("#666666"), plain.getTextColors().getColorForState(new int[]{android.R.attr.state_enabled}, 0));
        assertNotNull(plain.getBackground());
    }

    @Test
    public void stateViewShowsOneStateAndRetriesFromErrorAndEmpty() {
        NGStateView stateView = new NGStateView(activity);
        TextView content = new TextView(activity);
        View extra = new View(activity);
        // This child is added directly and not registered for any state, so it stays visible
        // whichever state is shown.
        stateView.addView(extra);
        // Registers content as the view for state 0.
        stateView.setViewForState(content, 0, true);
        final AtomicInteger retries = new AtomicInteger();
        stateView.setOnRetryListener(new StateContainer.OnRetryListener() {
            @Override
            public void onRetry() {
                retries.incrementAndGet();
            }
        });

        stateView.showLoadingState();
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, extra.getVisibility());
        // The loading state's view is a container whose first child is a LoadingView with an
        // animation set once it is shown.
        assertTrue(((android.view.ViewGroup) stateView.getView(3)).getChildAt(0) instanceof LoadingView);
        assertNotNull(((LoadingView) ((android.view.ViewGroup) stateView.getView(3)).getChildAt(0)).getAnimation());

        stateView.showErrorState();
        stateView.getView(1).performClick();
        stateView.showEmptyState();
        stateView.getView(2).performClick();
        // Both clicks, on the error view and on the empty view, reach the retry listener, giving a
        // count of 2.
        assertEquals(2, retries.get());

        stateView.showContentState();
        assertEquals(View.VISIBLE, content.getVisibility());
        // Returning to content shows content again and hides the error view.
        assertEquals(View.GONE, stateView.getView(1).getVisibility());
    }
}
