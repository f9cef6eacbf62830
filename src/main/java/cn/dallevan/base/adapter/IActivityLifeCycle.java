/*
 * Per-activity callbacks an ISdk exposes through lifeCycle(). GameLifeCycle fills create, start,
 * resume, pause, stop, save-state and destroy from the Application-level callbacks; restart, new
 * intent, configuration change and activity result have no matching callback in ActivityDelegate.
 */
package cn.dallevan.base.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's lifecycle, handed on by the game to the SDK.
 */
public interface IActivityLifeCycle {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
