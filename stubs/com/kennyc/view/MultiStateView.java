// Stands in for com.kennyc.view.MultiStateView (the MultiStateView library, served by no registry):
// a FrameLayout that shows one of its content, error, empty and loading views at a time.
package com.kennyc.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private final SparseArray<View> stateViews = new SparseArray<>();
    private int viewState = VIEW_STATE_CONTENT;

    /**
     * Only this constructor exists and its attributes go unread, unlike the library, which also
     * has one- and two-argument constructors and reads state layouts from XML attributes.
     */
    public MultiStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view replaces the one the state had; children added with addView are left alone.
     */
    public void setViewForState(View view, int state, boolean switchToState) {
        View old = stateViews.get(state);
        if (old != null && old != view) {
            removeView(old);
        }
        stateViews.put(state, view);
        if (view.getParent() == null) {
            addView(view);
        }
        if (switchToState) {
            viewState = state;
        }
        applyViewState();
    }

    public void setViewForState(@LayoutRes int layoutRes, int state) {
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        setViewForState(view, state, false);
    }

    public View getView(int state) {
        return stateViews.get(state);
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int state) {
        if (state != viewState) {
            viewState = state;
            applyViewState();
        }
    }

    private void applyViewState() {
        for (int i = 0; i < stateViews.size(); i++) {
            stateViews.valueAt(i).setVisibility(stateViews.keyAt(i) == viewState ? View.VISIBLE : View.GONE);
        }
    }
}
