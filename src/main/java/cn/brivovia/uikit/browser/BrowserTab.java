/*
 * Tab page that wraps one web view in a pull-to-refresh container and uses it as the content view
 * of a loading, content, empty and error state view. A thin progress bar runs along its top edge.
 * The show*State overrides keep that bar in step with the state: loading raises and starts it,
 * while content, empty and error hide it, mark it completed and stop any refresh spinner. Every
 * IWebView method is forwarded to the wrapped web view, so the tab can be used wherever a web view
 * is expected. Each constructor runs init, which needs mWebView already set.
 */
package cn.brivovia.uikit.browser;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.brivovia.library.mvp.BasePresenter;
import cn.brivovia.uikit.multitabview.ITabView;
import cn.brivovia.uikit.ngstateview.NGStateView;
import cn.brivovia.uikit.webview.AGWebView;
import cn.brivovia.uikit.webview.IWebView;
import cn.brivovia.uikit.webview.event.IEventCenter;
import cn.brivovia.uikit.webview.state.WebLoadStateMachine;

import com.alibaba.game.assistant.R;

public class BrowserTab extends NGStateView implements ITabView<IWebView>, IWebView {

    /**
     * Web view shown as the content state; it must also be an AGWebView view, because it is added
     * directly to the refresh container.
     */
    IWebView mWebView;
    ProgressBar mProgressBar;
    SwipeRefreshLayout mWebViewContainer;

    public BrowserTab(Context context, IWebView webView) {
        super(context);
        mWebView = webView;
        init();
    }

    public BrowserTab(final Context context, final AttributeSet attrs) {
        // When inflated from XML, the web view is taken from the state view's existing content
        // view before init wraps it.
        super(context, attrs);
        mWebView = (IWebView) getView(VIEW_STATE_CONTENT);
        init();
    }

    public BrowserTab(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWebView = (IWebView) getView(VIEW_STATE_CONTENT);
        init();
    }

    private void initProgressBar() {
        if (mProgressBar == null) {
            // Bar height comes from the size_2 dimension; the null guard keeps a second call from
            // adding another bar.
            int progressBarHeight = (int) (getContext().getResources().getDimension(R.dimen.size_2));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, progressBarHeight);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            ProgressBar progressBar = new ProgressBar(getContext());
            progressBar.initResource(true);
            progressBar.setEnableBackground(true);
            addView(progressBar, lp);
            mProgressBar = progressBar;
        }
    }

    private void initRefreshView() {
        // Pull-to-refresh starts disabled, so the swipe gesture does nothing until
        // setEnabled(true) is called on this container.
        mWebViewContainer = new SwipeRefreshLayout(getContext());
        mWebViewContainer.addView((AGWebView) mWebView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebViewContainer.setOnRefreshListener(new BrowserTabRefreshListener(this));
        mWebViewContainer.setEnabled(false);
    }

    /**
     * Order matters: the bar and refresh container must exist before the container is installed as
     * the content view. The web view's load state machine then gets this tab as its container, and
     * retries go to BrowserTabRetryListener.
     */
    private void init() {
        initProgressBar();
        initRefreshView();
        setViewForState(mWebViewContainer, VIEW_STATE_CONTENT, true);
        mWebView.getStateMachine().setContainer(this);
        setOnRetryListener(new BrowserTabRetryListener(this));
    }

    @Override
    public IWebView getCoreView() {
        return mWebView;
    }

    @Override
    public void showLoadingState() {
        super.showLoadingState();
        if (mProgressBar != null) {
            // The bar was added before the content view was set, so it is brought to the front to
            // stay drawn above the page.
            mProgressBar.bringToFront();
            mProgressBar.setVisible(true);
            mProgressBar.setProgressState(ProgressBar.STATE_START);
        }
    }
    @Override
    public void showContentState() {
        super.showContentState();
        if (mProgressBar != null) {
            mProgressBar.setVisible(false);
            mProgressBar.setProgressState(ProgressBar.STATE_COMPLTEED);
            // Clears the refresh spinner so a pull-started reload ends with the load result; the
            // empty and error states repeat the same steps.
            mWebViewContainer.setRefreshing(false);
        }
    }

    @Override
    public void showEmptyState() {
        super.showEmptyState();
        if (mProgressBar != null) {
            mProgressBar.setVisible(false);
            mProgressBar.setProgressState(ProgressBar.STATE_COMPLTEED);
            mWebViewContainer.setRefreshing(false);
        }
    }

    @Override
    public void showErrorState() {
        super.showErrorState();
        if (mProgressBar != null) {
            mProgressBar.setVisible(false);
            mProgressBar.setProgressState(ProgressBar.STATE_COMPLTEED);
            mWebViewContainer.setRefreshing(false);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // The tab holds no presenter: setPresenter ignores its argument and isActive always
        // reports false.
        return null;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public IEventCenter getEventCenter() {
        return mWebView.getEventCenter();
    }

    @Override
    public WebLoadStateMachine getStateMachine() {
        return mWebView.getStateMachine();
    }

    @Override
    public String getTitle() {
        return mWebView.getTitle();
    }

    @Override
    public void setTitle(String title) {
        mWebView.setTitle(title);
    }

    @Override
    public void setOriginalURL(String url) {
        mWebView.setOriginalURL(url);
    }

    @Override
    public String getOriginalURL() {
        return mWebView.getOriginalURL();
    }

    @Override
    public void scrollToTop() {
        mWebView.scrollToTop();
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void reload() {
        mWebView.reload();
    }

    @Override
    public void callJS(String method) {
        mWebView.callJS(method);
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public void finish() {
        // Ends the web view and releases the tab's reference to it.
        mWebView.finish();
        mWebView = null;
    }
}
