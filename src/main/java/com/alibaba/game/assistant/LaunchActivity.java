/*
 * Launch screen that applies the app's screen orientation and, on first creation only, posts
 * LaunchSplashTask to the main looper, so the splash starts after onCreate has returned.
 */
package com.alibaba.game.assistant;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.brivovia.uikit.framework.AGFullScreenActivity;

/**
 * 启动页: 显示闪屏, 由闪屏打开主界面
 */
public class LaunchActivity extends AGFullScreenActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(AppInfo.getScreenOrientation());
        // A recreated activity gets the splash back from its fragment manager.
        if (bundle == null) {
            new Handler(Looper.getMainLooper()).post(new LaunchSplashTask(this));
        }
    }
}
