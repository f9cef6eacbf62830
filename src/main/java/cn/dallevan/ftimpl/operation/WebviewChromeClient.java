package cn.dallevan.ftimpl.operation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.dallevan.base.activity.proxy.TargetActivity;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;

/**
 * 客服页面的 WebChromeClient：H5 上传图片时打开系统图片选择器，结果经 onActivityResult 交回页面
 */
public class WebviewChromeClient extends WebChromeClient {

    private static final int REQUEST_CHOOSE_IMAGE = 0x5001;

    private final TargetActivity activity;
    // Android 5.0 以下的单个文件回调
    private ValueCallback<Uri> uploadMessage;
    // Android 5.0 及以上的文件回调
    private ValueCallback<Uri[]> uploadMessages;

    public WebviewChromeClient(TargetActivity activity) {
        this.activity = activity;
    }

    // Android 3.0+
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        // The openFileChooser overloads override nothing; older WebViews call them by name, so
        // their signatures must stay exactly as they are.
        LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_CALL_30);
        uploadMessage = uploadMsg;
        openChooser();
    }

    // Android 4.1+
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_CALL_41);
        uploadMessage = uploadMsg;
        openChooser();
    }

    // Android 5.0+
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_CALL_50);
        uploadMessages = filePathCallback;
        openChooser();
        // Returning true tells the WebView that this client will answer filePathCallback, which
        // onActivityResult then does, with null if the picker is cancelled.
        return true;
    }

    private void openChooser() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.getActivity().startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CHOOSE_IMAGE);
            LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_OPEN_IS_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.statFail(BizStat.H5_UPLOAD_IMAGE_OPEN_IS_SUCCESS);
            // If the picker cannot start, the pending callback is answered with null at once, so
            // the page is not left waiting for a result that will never come.
            onActivityResult(REQUEST_CHOOSE_IMAGE, Activity.RESULT_CANCELED, null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE_IMAGE) {
            return;
        }
        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        // The 5.0+ array callback takes precedence. A single Uri is wrapped in a one-element
        // array, and null is passed on as null.
        if (uploadMessages != null) {
            uploadMessages.onReceiveValue(result == null ? null : new Uri[]{result});
            LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_SUCCESS_50);
            uploadMessages = null;
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_SUCCESS_40);
            uploadMessage = null;
        } else {
            LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_FAILED_ALL);
        }
    }
}
