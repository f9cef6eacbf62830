/*
 * Watches a page load inside a dialog-hosted WebView. It starts a one-shot timeout when loading
 * begins and cancels it when a page finishes. On a timeout, a load error or a finished about:blank
 * page it shows a toast and dismisses the dialog. Each outcome is reported through CallBackClose
 * so the owner can log it, and a subscribed receiver also dismisses the dialog when the page sends
 * a close command. UI work is always posted through UIHandler because the timeout runs on the
 * Timer's own thread.
 */
package cn.dallevan.ftimpl.h5;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.dallevan.base.constant.IntConstants;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.h5.protocol.JSCallJavaProtocolList;

import java.util.Timer;
import java.util.TimerTask;

public class NativeWebViewClient extends WebViewClient {

    String tag = getClass().getSimpleName();

    /**
     * Created on the first onPageStarted and never reset to null, so only the first page start
     * arms a timeout, and later navigations reuse the cancelled timer and are not timed.
     */
    Timer timer;

    private long timeoutMillis;

    protected Activity activity;

    Dialog dialog;

    CallBackClose callback;

    public interface CallBackClose{

        /**
         * 页面加载太慢
         */
        public void timeout();

        /**
         * 页面加载异常
         */
        public void error();


        public void h5CloseSelf();

    }

    public NativeWebViewClient(long timeout, Activity activity, Dialog dialog, CallBackClose callback){
        this.timeoutMillis = timeout;
        this.activity = activity;
        this.dialog = dialog;
        this.callback= callback;


        // Makes sure the JS-call handlers exist before the page can send commands, and init() does
        // nothing on later calls.
        ComponentRegistry.init();
    }


    /**
     * 监听事件
     */
    private BaseReceiver closeReceiver = new BaseReceiver() {

        /**
         * 收到关闭webview事件
         */
       @Subscribe(event = IntConstants.H5_REWARD_WEBVIEW_CLOSE)
       private void onCloseWebView(WebView webView, JSCallJavaProtocolList.JSCallJavaProtocol cmd) {
           LogHelper.d(tag, "关闭webview");
           // h5CloseSelf is reported only while the dialog is still visible, so a close request
           // after a timeout or error dismissal is not reported.
           if(dialog != null && dialog.isShowing()){
               callback.h5CloseSelf();
               dismissDialog();
           }

           detach();
       }
    };

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogHelper.d(tag, "[onPageFinished]" + url);
        // 收到网页完成时的回调，取消超时检查
        if(timer != null){
            timer.cancel();
            timer.purge();
        }

        // A load that ends on about:blank counts as a failure: the user sees a toast and the
        // dialog closes, but no CallBackClose method is called.
        if("about:blank".equals(url)){
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        Toast.makeText(activity, "页面加载异常！", Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        e.printStackTrace();;
                    }
                }
            });
            dismissDialog();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        LogHelper.d(tag, "[onPageStarted]" + url);
        // Stores the starting URL on the view before any script of the new page can call the
        // bridge.
        if (view instanceof NativeWebView) {
            ((NativeWebView) view).pageUrl = url;
        }

        if(timer == null) {
            // 网页开始加载时创建等待队列并添加到超时检测队列中
            timer = new Timer();
            // Runs on the Timer thread after timeoutMillis, for example 10 000 ms from
            // WebViewDialogTask, unless onPageFinished cancelled it first. It cancels its own
            // timer so that thread ends, and callback.timeout() is also called on that thread.
            final TimerTask task = new TimerTask() {
                public void run() {
                    LogHelper.d(tag, "Load is timeout!!");
                    timer.cancel();
                    timer.purge();
                    dismissDialog();
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                Toast.makeText(activity, "网络不好，请稍后重试", Toast.LENGTH_SHORT).show();
                            }catch (Exception e){
                                e.printStackTrace();;
                            }
                        }
                    });
                    callback.timeout();
                }
            };

            timer.schedule(task, timeoutMillis);
        }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The error callback runs before the dialog dismissal and the toast are posted.
        callback.error();
        LogHelper.d(tag, "url 加载异常:"+failingUrl);
        LogHelper.d(tag, "errorCode:"+errorCode + "\ndescription:"+description);
        dismissDialog();
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    Toast.makeText(activity, "网络不好，请稍后重试", Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    e.printStackTrace();;
                }
            }
        });
    }

    /**
     * Can be called from the Timer thread or the UI thread because the dismissal is posted to
     * UIHandler, and any exception from dismiss is only printed.
     */
    protected void dismissDialog() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
