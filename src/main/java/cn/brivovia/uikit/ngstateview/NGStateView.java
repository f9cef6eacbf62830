/*
 * MultiStateView that fills its loading, empty and error slots with the ng_sv__ layouts unless XML
 * names others, and implements StateContainer by switching the shown state. Showing the error or
 * empty state also attaches a click listener to that state's view. The listener calls the retry
 * listener, so a tap retries only if setOnRetryListener has been called.
 */
package cn.brivovia.uikit.ngstateview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import cn.brivovia.uikit.webview.state.StateContainer;

import com.alibaba.game.assistant.R;
import com.kennyc.view.MultiStateView;

// View states: 0 content, 1 error, 2 empty, 3 loading
public class NGStateView extends MultiStateView implements StateContainer {

    /**
     * Package-private so that both retry click listeners can read it at click time; a later change
     * also affects listeners already attached.
     */
    OnRetryListener mOnRetryListener;

    public NGStateView(Context context) {
        this(context, null);
    }

    public NGStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NGStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Views inflated from XML read their layouts through init, and views built in code use
        // setDefault.
        if (attrs != null) {
            init(attrs);
        } else {
            setDefault();
        }
    }

    private void init(AttributeSet attrs) {
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MultiStateView);

        // Each getResourceId falls back to the matching ng_sv__ layout when the attribute is
        // absent.
        int loadingViewResId = ta.getResourceId(R.styleable.MultiStateView_msv_loadingView, R.layout.ng_sv__loading);
        int emptyViewResId = ta.getResourceId(R.styleable.MultiStateView_msv_emptyView, R.layout.ng_sv__empty);
        int errorViewResId = ta.getResourceId(R.styleable.MultiStateView_msv_errorView, R.layout.ng_sv__error);

        // Settings viewState
        setViewForState(loadingViewResId, VIEW_STATE_LOADING);
        setViewForState(emptyViewResId, VIEW_STATE_EMPTY);
        setViewForState(errorViewResId, VIEW_STATE_ERROR);

        ta.recycle();
    }

    private void setDefault() {
        setViewForState(R.layout.ng_sv__loading, VIEW_STATE_CONTENT);
        setViewForState(R.layout.ng_sv__loading, VIEW_STATE_LOADING);
        setViewForState(R.layout.ng_sv__empty, VIEW_STATE_EMPTY);
        setViewForState(R.layout.ng_sv__error, VIEW_STATE_ERROR);
    }

    @Override
    public void showLoadingState() {
        setViewState(VIEW_STATE_LOADING);
    }

    @Override
    public void showContentState() {
        setViewState(VIEW_STATE_CONTENT);
    }

    @Override
    public void showErrorState() {
        setViewState(VIEW_STATE_ERROR);
        // A new listener is attached after each switch to this state, replacing any earlier one on
        // the same view; getView may return null, and then nothing is attached.
        View errView = getView(VIEW_STATE_ERROR);
        if (errView != null) {
            errView.setOnClickListener(new ErrorRetryListener(this));
        }
    }


    @Override
    public void showEmptyState() {
        setViewState(VIEW_STATE_EMPTY);
        // The same pattern as the error state, using the view of the empty state.
        View errView = getView(VIEW_STATE_EMPTY);
        if (errView != null) {
            errView.setOnClickListener(new EmptyRetryListener(this));
        }
    }


    @Override
    public void setOnRetryListener(OnRetryListener onRetryListener) {
        mOnRetryListener = onRetryListener;
    }
}
