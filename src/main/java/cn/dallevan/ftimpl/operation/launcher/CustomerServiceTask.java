/*
 * Opens WebviewActivity as a customer-service page: executeWith packs the URL and page type 1001
 * into a bundle and starts the activity through the bridge launcher, and onUiReady finishes the
 * host activity.
 */
package cn.dallevan.ftimpl.operation.launcher;

import android.app.Activity;
import android.os.Bundle;

import cn.dallevan.base.activity.ActivityLauncher;
import cn.dallevan.base.task.ActivityTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.ftimpl.operation.activity.WebviewActivity;

/**
 * 客户服务任务，启动客户服务界面
 */
public class CustomerServiceTask extends ActivityTask {

    private final String tag = this.getClass().getSimpleName();
    private String loadUrl;

    public CustomerServiceTask(String loadUrl, Activity activity, Task.Callback<Integer> callback) {
        super(activity, callback);
        this.loadUrl = loadUrl;
    }

    @Override
    protected void executeWith(Task.Callback callback) {
        try {
            //webview显示
            Bundle bundle = new Bundle();
            bundle.putString("loadUrl", loadUrl);
            bundle.putInt("type", 1001);// webview 显示
            // Launch errors are only printed, and the callback passed in is not used here.
            ActivityLauncher.launchBridgeActivity(WebviewActivity.class.getPackage().getName(), WebviewActivity.class.getName(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onUiReady() {
        this.getActivity().finish();
    }
}
