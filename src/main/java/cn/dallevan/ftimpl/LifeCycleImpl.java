/*
 * Each callback here only writes one debug line under the Main_SDK tag and has no other effect on
 * the activity or SDK state. FTAdapter creates an instance only after init succeeds and hands it
 * out through lifeCycle().
 */
package cn.dallevan.ftimpl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.log.LogHelper;

/**
 * SDK 相关生命周期的接口实现
 */
public class LifeCycleImpl implements IActivityLifeCycle {

    /**
     * One tag is shared by every callback, so their lines can be filtered together.
     */
    private static final String TAG = "Main_SDK";

    @Override
    public void onCreate(Activity activity) {
        LogHelper.d(TAG, "onCreate call");
    }

    @Override
    public void onStart(Activity activity) {
        LogHelper.d(TAG, "onStart call");
    }

    @Override
    public void onRestart(Activity activity) {
        LogHelper.d(TAG, "onRestart call");
    }

    @Override
    public void onResume(Activity activity) {
        LogHelper.d(TAG, "onResume call");
    }

    @Override
    public void onPause(Activity activity) {
        LogHelper.d(TAG, "onPause call");
    }

    @Override
    public void onStop(Activity activity) {
        LogHelper.d(TAG, "onStop call");
    }

    @Override
    public void onDestroy(Activity activity) {
        LogHelper.d(TAG, "onDestory call");
    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        LogHelper.d(TAG, "onNewIntent call");

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogHelper.d(TAG, "onConfigurationChanged call");

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        LogHelper.d(TAG, "onSaveInstanceState call");

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult call");
        // Only the request and result codes are logged; the result Intent is not read.
        LogHelper.d(TAG, "onActivityResult:\n" +
                "requestCode:" + requestCode + "\n" +
                "resultCode:" + resultCode);
    }
}
