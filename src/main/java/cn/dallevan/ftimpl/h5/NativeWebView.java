/*
 * A WebView subclass that applies a fixed, restrictive set of settings and registers a JavaScript
 * bridge in every constructor, so views built from layouts and from code are configured the same
 * way. Page scripts call NativeApp.prompt(text), and the call is forwarded to JsBridge along with
 * this view. NativeWebViewClient writes pageUrl on each page start, so the bridge can read which
 * page is loaded when a command arrives.
 */
package cn.dallevan.ftimpl.h5;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.dallevan.base.log.LogHelper;

/**
 * 系统webview
 */
public class NativeWebView extends WebView {

    private static final String TAG = "NativeWebView";
    /**
     * JS 回调的时候需要访问的js对象名称
     */
    public static final String JS_INTERFACE_NAME = "NativeApp";
    /**
     * 当前页面的地址，由 NativeWebViewClient 在页面开始加载时写入；JS 调用到达时读取
     */
    volatile String pageUrl;

    public NativeWebView(Context context) {
        super(context);
        init();
    }

    public NativeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NativeWebView(Context context, AttributeSet attrs, int defStyleAttr,
                           boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init();
    }


    /**
     * 初始化
     */
    private void init(){
        LogHelper.d(TAG, "init");
        // Settings are applied before any loadUrl can happen, and the interface object is
        // registered under JS_INTERFACE_NAME, which page scripts use as the global object name.
        setupWebViewAttributes(this);
        addJavascriptInterface(new JSInterface(), JS_INTERFACE_NAME);
    }

    /**
     * 根据系统属性, 进行设置
     * @param webView
     */
    private void setupWebViewAttributes(WebView webView) {

        LogHelper.d(TAG, "setupWebViewAttributes");
        WebSettings settings = webView.getSettings();

        // The bridge needs JavaScript, but a failure to enable it is only printed, which leaves
        // the view without script support.
        if (!settings.getJavaScriptEnabled()) {
            try {
                settings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        settings.setLoadWithOverviewMode(true);//将图片调整到适合webview的大小
        settings.setUseWideViewPort(false);//不使用一个完整的显示
        settings.setSupportZoom(false);//不支持缩放
        settings.setBuiltInZoomControls(false);//不使用内置缩放
        settings.setDisplayZoomControls(true);//默认展示缩放控制

        settings.setAllowFileAccess(false);// 不允许读取文件
        settings.setJavaScriptCanOpenWindowsAutomatically(false);//不支持新窗口
        settings.setLoadsImagesAutomatically(true);//加载图片


        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//加载缓存
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//渲染优先级
        settings.setDomStorageEnabled(true);//启用DomStorage API


        settings.setLightTouchEnabled(false);//不启用轻触

        // Universal access from file URLs can only be set from API 16, and older versions instead
        // disable file access again, which was already done above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);//同源策略,跨域访策略
        } else {
            settings.setAllowFileAccess(false);
        }

        settings.setSavePassword(false);//不保存密码
        webView.setHorizontalScrollBarEnabled(false);//不展示滚动条
        webView.setVerticalScrollBarEnabled(false);


        // Hardware layers are used from API 19, and below that the view renders in software.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // From API 21 an HTTPS page is not allowed to load HTTP subresources.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        LogHelper.i(TAG, "User Agent:" + settings.getUserAgentString());
    }

    /**
     * 内部使用的JS接口
     */
    class JSInterface {
        @JavascriptInterface
        public String prompt(String cmdContent) {
            LogHelper.d(TAG, "prompt = " + cmdContent);
            // Passes the outer view, not the JSInterface object, so the bridge receives the
            // WebView the call came from.
            return JsBridge.handlePrompt(NativeWebView.this, cmdContent);
        }
    }

}
