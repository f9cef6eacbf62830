/*
 * Shows a customer-service or survey page in a WebView with a bottom bar of back, forward, refresh
 * and close buttons. onCreate reads the URL and a page type from the launching intent, sets the
 * screen orientation from a parameter parsed out of the URL, then builds the WebView, wires its
 * clients and loads the URL. The page type, 1001 or 1002, decides which statistics keys are
 * logged, and the open outcome is reported once, by whichever of page-finished or load-error comes
 * first. A load failure swaps the WebView for an error image until refresh is pressed.
 */
package cn.dallevan.ftimpl.operation.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dallevan.params.BizParamParser;
import cn.dallevan.base.activity.proxy.TargetActivity;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AndroidBug5497Workaround;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;
import cn.dallevan.ftimpl.operation.CustomerServiceWebViewClient;
import cn.dallevan.ftimpl.operation.WebviewChromeClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 客服与问卷 webview
 */
public class WebviewActivity extends TargetActivity {

    private static final String TAG = "WebviewActivity";
    /**
     * Key handed to BizParamParser.parse with each URL to pick out the orientation parameters.
     */
    private String bizStr = "biz_str";
    NativeWebView webView;
    private WebviewChromeClient chromeClient;
    /**
     * 1001 for customer service and 1002 for survey, as set by the launcher tasks; any other
     * value, including 0 when the extra is absent, logs no per-type statistics except the
     * setup-failure stat in initWebView.
     */
    int pageType;
    ImageButton backButton;
    ImageButton nextButton;
    ImageButton refreshButton;
    ImageButton closeButton;
    /**
     * 根布局
     */
    private RelativeLayout containerLayout;
    /**
     * 加载失败页
     */
    ImageView errorView;


    /**
     * Never null once loadIntentParams has run: a missing or empty value becomes the empty string.
     */
    private String url = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: url must be read before applyScreenOrientation and initWebView use
        // it.
        super.onCreate(savedInstanceState);

        //取出参数
        loadIntentParams();

        //横竖屏
        applyScreenOrientation(url);

        //加载url
        initWebView();
    }

    /**
     * 取出参数
     */
    private void loadIntentParams() {
        // If the intent has no extras, getExtras() returns null and the exception is swallowed,
        // leaving url null and pageType at 0; the check below then turns url into an empty string.
        try {
            url = this.getIntent().getExtras().getString("loadUrl");
            this.pageType = this.getIntent().getExtras().getInt("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(url)) {
            url = "";
        }
    }

    /**
     * Guards the single open-outcome report shared by onPageFinished and onLoadError; it is never
     * reset, so reloads and later pages report nothing further.
     */
    boolean statReported = false;
    /**
     * Picks the orientation from the "O" value parsed out of the URL: no parameters, an empty
     * value or "all" give SENSOR, "landscape" and "portrait" give the sensor-driven fixed
     * orientations, and any other value leaves the current request unchanged. It runs at creation
     * and again at the start of every page load.
     */
    final void applyScreenOrientation(String url) {
        Map<String, String> param = BizParamParser.parse(url, bizStr);
        if (param == null) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            LogHelper.d("onPage", "无下发参数");
        } else {
            try {
                String screenStr = param.get("O");
                LogHelper.d("onPage", "screenStr："+screenStr);
                if (StringUtil.isEmpty(screenStr)) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    //默认
                    if ("all".equals(screenStr)) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }

                    //横向屏
                    if ("landscape".equals(screenStr)) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }

                    //竖向屏
                    if ("portrait".equals(screenStr)) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化
     *
     */
    private void initWebView() {
        try {
            // The layout supplies the container, bottom menu, buttons and error image looked up
            // below; any exception in this setup is caught at the end and logged as an open
            // failure.
            setContentView(RHelper.getLayout("flysdk_activity_nwb_bottom"));
            webView = new NativeWebView(this.getActivity());
            List<View> views = new ArrayList<View>();
            views.add(this.findViewById(RHelper.getId("flysdk_activity_bottom_menu")));
            AndroidBug5497Workaround.assistActivity(this, views);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager cookieManager = CookieManager.getInstance();
                // Third-party cookie acceptance is a per-WebView setting only from API 21, hence
                // the version check.
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(layoutParams);
            containerLayout = (RelativeLayout) findViewById(RHelper.getId("flysdk_activity_bottom_container"));
            // The half-transparent backdrop is set before the WebView is added; onLoadError
            // switches it to opaque black and reloadPage restores it.
            setTransparentBackground();
            containerLayout.addView(webView);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Forces software rendering for this WebView from API 11 on; the log line records
                // the resulting acceleration state.
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                LogHelper.i(TAG, "是否硬件加速：" + webView.isHardwareAccelerated());
            }

            //error view
            errorView = (ImageView) findViewById(RHelper.getId("iv_load_error"));
            // The client reports page start, finish and error, and its close callback routes
            // timeout() and error() to onLoadError; onReceivedError and h5CloseSelf do nothing
            // here.
            webView.setWebViewClient(new CustomerServiceWebViewClient(new CustomerServiceWebViewClient.PageFinishedCallback() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!statReported) {
                        statReported = true;
                        // Success is logged only for the first finished page; a later onLoadError
                        // then logs no open failure.
                        if (pageType == 1001) {
                            LogHelper.statSucc(BizStat.CUSTOMER_SERVICE_WEB_VIEW_OPEN_IS_SUCCESS);
                        }
                        if (pageType == 1002) {
                            LogHelper.statSucc(BizStat.USER_SURVEY_WEB_VIEW_OPEN_IS_SUCCESS);
                        }
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                    //更新横、竖屏属性
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            applyScreenOrientation(url);
                        }
                    });
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }
            }, 10 * 1000, this,
                    new NativeWebViewClient.CallBackClose() {

                        @Override
                        public void timeout() {
                            onLoadError();
                        }

                        @Override
                        public void h5CloseSelf() {
                        }

                        @Override
                        public void error() {
                            onLoadError();
                        }
                    }, new WebviewStatesCallback() {

                @Override
                public void onPageStatesChanged() {
                    updateNavButtons();
                }
            }));
            // Background 0 is fully transparent, letting the container's color show through.
            webView.setBackgroundColor(0);
            chromeClient = new WebviewChromeClient(this);
            webView.setWebChromeClient(chromeClient);

            // Buttons are bound before loadUrl so they are non-null when page-state callbacks
            // reach updateNavButtons.
            bindNavButtons(webView);

            LogHelper.d(TAG, "loadUrl:" + url);
            // Logs the open attempt; the matching outcome is logged later under the statReported
            // guard.
            if (pageType == 1001) {
                LogHelper.statSucc(BizStat.CUSTOMER_SERVICE_WEB_VIEW_OPEN);
            } else if (pageType == 1002) {
                LogHelper.statSucc(BizStat.USER_SURVEY_WEB_VIEW_OPEN);
            }
            webView.loadUrl(url);

        } catch (Exception e) {
            e.printStackTrace();
            // Any type other than 1002, including 0, is logged under the customer-service key
            // here.
            LogHelper.statFail(pageType == 1002 ? BizStat.USER_SURVEY_WEB_VIEW_OPEN_IS_SUCCESS : BizStat.CUSTOMER_SERVICE_WEB_VIEW_OPEN_IS_SUCCESS);
        }
    }

    /**
     * One listener serves all four buttons and dispatches on view id; back and forward only act
     * and log when the history allows it.
     */
    private void bindNavButtons(final WebView view) {
        backButton = (ImageButton) findViewById(RHelper.getId("ibBack"));
        nextButton = (ImageButton) findViewById(RHelper.getId("ibNext"));
        refreshButton = (ImageButton) findViewById(RHelper.getId("ibRenovate"));
        closeButton = (ImageButton) findViewById(RHelper.getId("ibClose"));

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == backButton.getId()) {
                    if (view.canGoBack()) {
                        view.goBack();
                        if (pageType == 1001) {
                            LogHelper.statFail(BizStat.CUSTOMER_SERVICE_WEB_VIEW_BACK);
                        } else if (pageType == 1002) {
                            LogHelper.statFail(BizStat.USER_SURVEY_WEB_VIEW_BACK);
                        }
                    }
                } else if (v.getId() == nextButton.getId()) {
                    if (view.canGoForward()) {
                        view.goForward();
                        if (pageType == 1001) {
                            LogHelper.statFail(BizStat.CUSTOMER_SERVICE_WEB_VIEW_FORWARD);
                        } else if (pageType == 1002) {
                            LogHelper.statFail(BizStat.USER_SURVEY_WEB_VIEW_FORWARD);
                        }
                    }
                } else if (v.getId() == refreshButton.getId()) {
                    // reloadPage shows the WebView and hides the error image before the reload,
                    // undoing onLoadError's swap.
                    reloadPage();
                    view.reload();
                    if (pageType == 1001) {
                        LogHelper.statFail(BizStat.CUSTOMER_SERVICE_WEB_VIEW_RELOAD);
                    } else if (pageType == 1002) {
                        LogHelper.statFail(BizStat.USER_SURVEY_WEB_VIEW_RELOAD);
                    }
                } else if (v.getId() == closeButton.getId()) {
                    // Releases the WebView before finishing; onDestroy calls releaseWebView again,
                    // which then finds webView null and only clears the container.
                    releaseWebView();
                    WebviewActivity.this.finish();
                    if (pageType == 1001) {
                        LogHelper.statFail(BizStat.CUSTOMER_SERVICE_WEB_VIEW_CLOSE);
                    } else if (pageType == 1002) {
                        LogHelper.statFail(BizStat.USER_SURVEY_WEB_VIEW_CLOSE);
                    }
                }
            }
        };
        backButton.setOnClickListener(l);
        nextButton.setOnClickListener(l);
        refreshButton.setOnClickListener(l);
        closeButton.setOnClickListener(l);
    }

    /**
     * Swaps each arrow between its active and disabled drawable according to the WebView's
     * history; once the WebView is released it does nothing.
     */
    final void updateNavButtons()
    {
        if (webView != null) {
            if (webView.canGoBack()) {
                backButton.setImageResource(RHelper.getDrawable("fly_sdk_btn_wb_bottom_back"));
            } else {
                backButton.setImageResource(RHelper.getDrawable("fly_sdk_icon_wb_bottom_back_dis"));
            }

            if (webView.canGoForward()) {
                nextButton.setImageResource(RHelper.getDrawable("fly_sdk_btn_wb_bottom_next"));
            } else {
                nextButton.setImageResource(RHelper.getDrawable("fly_sdk_icon_wb_bottom_next_dis"));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // chromeClient is null once the WebView has been released, and results are then dropped.
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }


    /**
     * Can run more than once: each step is null-checked and webView is set to null after
     * destroy().
     */
    public void releaseWebView() {
        if (containerLayout != null) {
            containerLayout.removeAllViews();
        }
        if (chromeClient != null) {
            chromeClient = null;
        }
        if (webView != null) {
            // Children are removed before destroy(), and the field is cleared so later callbacks
            // and button updates see no WebView.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    final void onLoadError() {
        LogHelper.d(TAG, "loadError");

        // A failure is logged only if no outcome was reported yet, so a timeout after a finished
        // page adds no failure stat.
        if (!statReported) {
            statReported = true;
            if (pageType == 1001) {
                LogHelper.statFail(BizStat.CUSTOMER_SERVICE_WEB_VIEW_OPEN_IS_SUCCESS);
            } else if (pageType == 1002) {
                LogHelper.statFail(BizStat.USER_SURVEY_WEB_VIEW_OPEN_IS_SUCCESS);
            }
        }

        // View changes are posted to UIHandler rather than made directly; the null checks cover a
        // WebView already released by close or onDestroy.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                setBlackBackground();
                if(webView != null)
                    webView.setVisibility(View.GONE);
                if(errorView != null)
                    errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    final void reloadPage() {
        LogHelper.d(TAG, "reload");

        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                setTransparentBackground();
                if(webView != null)
                    webView.setVisibility(View.VISIBLE);
                if(errorView != null)
                    errorView.setVisibility(View.GONE);
            }
        });
    }

    final void setTransparentBackground() {
        if (containerLayout != null) {
            // 0x80000000 is ARGB black at alpha 0x80, 128 of 255, so about half transparent.
            containerLayout.setBackgroundColor(0x80000000);
        }
    }

    final void setBlackBackground() {

        if (containerLayout != null) {
            // 0xFF000000 is opaque black, shown behind the error image.
            containerLayout.setBackgroundColor(0xFF000000);
        }
    }

    /**
     * Implemented in initWebView to refresh the navigation icons whenever the loading, back or
     * forward state changes.
     */
    public interface WebviewStatesCallback {

        /**
         * 加载状态、回退状态、前进状态变更
         */
        void onPageStatesChanged();
    }
}
