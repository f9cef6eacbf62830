/*
 * Click handler for the empty-state view. It calls the state view's retry listener, if one is set
 * when the click happens.
 */
package cn.brivovia.uikit.ngstateview;

import android.view.View;

class EmptyRetryListener implements View.OnClickListener {
    final NGStateView stateView;

    EmptyRetryListener(NGStateView stateView) {
        this.stateView = stateView;
    }

    @Override
    public void onClick(View v) {
        if (this.stateView.mOnRetryListener != null) {
            this.stateView.mOnRetryListener.onRetry();
        }
    }
}
