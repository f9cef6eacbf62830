/*
 * Shows a dialog that cannot be cancelled by touching outside it, hosts a NativeWebView that loads
 * the given URL as soon as the task runs, and logs whether the dialog could be shown. The dialog
 * and web view live in static fields, so every instance shares the most recently created ones, and
 * isDialogShowing and onUiReady act on that latest dialog. NativeWebViewClient receives the dialog
 * so it can close it on a timeout, a load error or a close request from the page, and each case is
 * reported through the statistics calls.
 */
package cn.dallevan.ftimpl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.ActivityTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

/**
 *@Desc: 一进入就显示的网页
 */
public class WebViewDialogTask extends ActivityTask {

    private final String tag = getClass().getSimpleName();

    private String url;//访问的url
    private static NativeWebView webView;

    private static Dialog dialog;//当前显示的对话框

    /**
     * Ten seconds in milliseconds, after which NativeWebViewClient treats an unfinished load as a
     * timeout.
     */
    private static final long WEBVIEW_TIME_OUT = 10 * 1000;

    public WebViewDialogTask(String url, Activity activity, Task.Callback<Integer> callback) {
        super(activity, callback);
        this.url = url;
    }

    public boolean isDialogShowing(){
        return dialog != null ? dialog.isShowing() : false;
    }

    @Override
    protected void executeWith(Task.Callback callback) {

        // Replaces any earlier static dialog without dismissing it, and a null result means
        // creation threw, which is logged as a failure.
        dialog = createDialog();

        if(dialog == null){
            LogHelper.statFail(BizStat.PHONE_DIALOG_SHOW);
        }else {
            dialog.show();
            LogHelper.statSucc(BizStat.PHONE_DIALOG_SHOW);
        }
    }

    private Dialog createDialog() {
        Activity activity = getActivity();
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        Dialog dialog = null;
        try {
            int dialogNwb = RHelper.getLayout("flysdk_dialog_nwb");
            dialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_nwb_theme"));
            dialog.setCanceledOnTouchOutside(false);

            // Any failure here, such as a missing resource or a root view that is not a
            // FrameLayout, is caught below and turns into a null dialog.
            FrameLayout contentView = (FrameLayout) layoutInflater.inflate(dialogNwb,null);
            dialog.setContentView(contentView);

            int webViewId = RHelper.getId("flysdk_dialog_webview");
            webView = (NativeWebView) contentView.findViewById(webViewId);
            webView.setWebViewClient(new NativeWebViewClient(WEBVIEW_TIME_OUT, activity, dialog, new NativeWebViewClient.CallBackClose() {
                @Override
                public void timeout() {
                    LogHelper.statSucc(BizStat.PHONE_WEB_VIEW_LOAD_TIMEOUT);
                }

                @Override
                public void error() {
                    LogHelper.statSucc(BizStat.PHONE_WEB_VIEW_LOAD_ERROR);
                }

                @Override
                public void h5CloseSelf() {
                    LogHelper.statSucc(BizStat.PHONE_DIALOG_ClOSE_SELF);
                }
            }));

            // Colour 0 is fully transparent, so the dialog theme shows through until the page
            // paints.
            webView.setBackgroundColor(0);
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
        return dialog;
    }


    @Override
    protected void onUiReady() {
        // Closes the shared dialog whenever onUiReady is called, whichever instance created it.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
