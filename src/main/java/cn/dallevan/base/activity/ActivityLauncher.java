/*
 * Starts ProxyActivity with extras naming BridgeActivity and the target activity, so the target
 * runs behind a proxy that can follow the current activity's full-screen state.
 * launchBridgeActivity builds the intent, copies the caller's bundle, decides the full-screen
 * extra and starts it through startIntent. startActivitySafely turns a missing activity into a
 * false result instead of an exception.
 */
package cn.dallevan.base.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import cn.dallevan.base.activity.proxy.BridgeActivity;
import cn.dallevan.base.utils.AppContextHelper;

/***
 * A activity launcher to help launch activity which support bridge lifecycle.
 */
public class ActivityLauncher {

    /***
     * Start bridge activity which support activity life cycle.
     * 
     * @param packageName app package name
     * @param activityName the activity name which will be started
     * @param intentBundle the bundle might include extra intent object
     * 
     * @return is success start
     */
    public static boolean launchBridgeActivity(String packageName, String activityName, Bundle intentBundle) {
        boolean isSuccess = true;

        try {
            Intent intent = new Intent();
            // NEW_TASK is needed because the intent is started from the application context rather
            // than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("className", BridgeActivity.class.getName());
            intent.putExtra("targetClassName", activityName);
            intent.putExtra("packageName", packageName);
            // Default value; a bundle that carries the same key overrides it through putExtras.
            intent.putExtra("followTopActivityFullScreen", true);
            if (intentBundle != null) {
                intent.putExtras(intentBundle);
            }
            // Runs after putExtras so that a key supplied by the caller is kept and not replaced
            // by the top activity's state.
            attachFullScreenFlag(intent, intentBundle);

            intent.setClassName(AppContextHelper.appContext(), "cn.dallevan.base.activity.proxy.ProxyActivity");
            isSuccess = startIntent(intent);
        } catch (Throwable t) {
            t.printStackTrace();
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * start activity with intent referred flag
     */

    public static boolean startActivitySafely(Context context, Intent intent) {
        // Returns false for a null context or intent, or when no activity matches; other
        // exceptions from startActivity propagate.
        boolean success = false;
        if (context == null || intent == null) {
            return success;
        }

        try {
            context.startActivity(intent);
            success = true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        return success;
    }

    public static boolean startIntent(Intent intent) {
        return startActivitySafely(AppContextHelper.appContext(), intent);
    }

    private static void attachFullScreenFlag(Intent intent, Bundle bundle) {
        // 没有Bundle时不传递全屏标识
        if (bundle != null) {
            // With a bundle that lacks the key, the top activity's real full-screen flag replaces
            // the default true; when no top activity is found, true stays.
            if (!bundle.containsKey("followTopActivityFullScreen")) {
                Activity topActivity = ActivityDetector.findCurrentActivity();
                if (topActivity != null) {
                    intent.putExtra("followTopActivityFullScreen", isFullScreen(topActivity));
                }
            }
        }
    }

    public static boolean isFullScreen(Activity activity) {
        // Tests the FLAG_FULLSCREEN bit in the window's layout flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
