/*
 * Shows a dialog holding a NativeWebView that loads url, and reports steps to DialogCallback:
 * success once shown, failed when building or showing throws, backspace on the back key. Every
 * dismissal of a shown dialog, whatever closes it, ends in tokenCallback.onSuccess(0), while a
 * failure to show ends in onFailed(0).
 */
package cn.dallevan.ftimpl.login.checkstatus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.dallevan.base.task.ActivityTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

/**
 * 登录后（或登录被拦截时）显示的 H5 页面对话框。页面关闭后回调 tokenCallback.onSuccess
 */
public class H5AfterLoginDialogTask extends ActivityTask {

    /**
     * 10 seconds in milliseconds, handed to NativeWebViewClient as its timeout.
     */
    private static final long WEBVIEW_TIME_OUT = 10 * 1000;

    /**
     * 对话框状态回调
     */
    public interface DialogCallback {
        void success();

        void failed();

        void error();

        void backspace();
    }

    private final boolean showLoading;
    private final String url;
    private final Task.Callback<Integer> tokenCallback;
    private final NativeWebViewClient.CallBackClose closeCallback;
    private final DialogCallback dialogCallback;
    private Dialog dialog;

    public H5AfterLoginDialogTask(boolean showLoading, String url, Activity activity, Task.Callback<Integer> tokenCallback,
                                  NativeWebViewClient.CallBackClose closeCallback, DialogCallback dialogCallback) {
        super(activity, tokenCallback);
        this.showLoading = showLoading;
        this.url = url;
        this.tokenCallback = tokenCallback;
        this.closeCallback = closeCallback;
        this.dialogCallback = dialogCallback;
    }

    /**
     * False before executeWith runs and after a failed show, when dialog is null.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    protected void executeWith(Task.Callback callback) {
        try {
            dialog = createDialog();
            dialog.show();
            dialogCallback.success();
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared so isShowing is false and onUiReady has nothing to dismiss.
            dialog = null;
            dialogCallback.failed();
            tokenCallback.onFailed(0);
        }
    }

    private Dialog createDialog() {
        Activity activity = getActivity();
        Dialog dialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_nwb_theme"));
        // Outside taps do not close it; the back key is handled by the key listener below.
        dialog.setCanceledOnTouchOutside(false);
        FrameLayout contentView = (FrameLayout) LayoutInflater.from(activity).inflate(RHelper.getLayout("flysdk_dialog_nwb"), null);
        dialog.setContentView(contentView);

        NativeWebView webView = (NativeWebView) contentView.findViewById(RHelper.getId("flysdk_dialog_webview"));
        // Color 0 is fully transparent, so whatever lies behind the WebView shows through.
        webView.setBackgroundColor(0);
        // 不显示加载过程时，页面加载完成前隐藏
        webView.setVisibility(showLoading ? View.VISIBLE : View.INVISIBLE);
        webView.setWebViewClient(new NativeWebViewClient(WEBVIEW_TIME_OUT, activity, dialog, closeCallback) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Makes a page hidden while loading visible once any page finishes; with
                // showLoading it is already visible.
                view.setVisibility(View.VISIBLE);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Acts on key release only, so one press triggers backspace once instead of on
                // both the down and up events.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialogCallback.backspace();
                    d.dismiss();
                    return true;
                }
                return false;
            }
        });
        // 页面关闭（H5自行关闭、超时、出错或返回键）后继续登录流程
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The callback receives 0 on every dismissal, including the dismiss from
                // onUiReady.
                tokenCallback.onSuccess(0);
            }
        });
        // Loading starts while the dialog is built, before show is called.
        webView.loadUrl(url);
        return dialog;
    }

    @Override
    protected void onUiReady() {
        // Closing here also fires the dismiss listener and thus tokenCallback.onSuccess.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
