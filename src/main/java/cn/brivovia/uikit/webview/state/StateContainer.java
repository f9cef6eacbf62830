/*
 * View side driven by the load states, with one show method per outcome and a retry callback hook.
 */
package cn.brivovia.uikit.webview.state;

public interface StateContainer {

    void setViewState(int state);

    void showLoadingState();

    void showErrorState();

    void showContentState();

    void showEmptyState();

    void setOnRetryListener(OnRetryListener onRetryListener);

    interface OnRetryListener {
        void onRetry();
    }
}
