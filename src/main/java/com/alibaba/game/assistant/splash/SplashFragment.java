/*
 * Shows a splash screen and then forwards to the main activity in two timed steps. One second
 * after creation, a task sets the splash image and posts a timeout for one second later. When the
 * timeout fires, it either launches the main activity at once or, if the fragment is paused, sets
 * a flag that onResume acts on. The launch builds a new intent from the fragment arguments and the
 * original launch flags, hands it to the navigator, and finishes the host activity with a fade.
 */
package com.alibaba.game.assistant.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.brivovia.library.navigator.ActivityRef;
import cn.brivovia.library.navigator.Navigator;
import cn.brivovia.library.stat.log.Logger;
import cn.brivovia.uikit.framework.AGBaseFragment;

import com.alibaba.game.assistant.LaunchActivity;
import com.alibaba.game.assistant.R;

@ActivityRef(LaunchActivity.class)
public class SplashFragment extends AGBaseFragment {

    private static final Logger LOG = Logger.getLogger(SplashFragment.class.getName());

    /**
     * This is the delay in milliseconds before the image step; the timeout that follows uses its
     * own separate 1000 ms delay.
     */
    private final int SPLASH_TIME = 1000;

    /**
     * The timeout task sets this when it fires while the fragment is paused, which defers the
     * launch to onResume.
     */
    boolean mNeedStartMainActivity = false;
    boolean mIsInBackground = false;
    /**
     * Because this handler runs on the main looper, the posted tasks can touch views.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    Runnable mWaitCallBack = new SplashTimeoutTask(this);

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.layout_splash;
    }

    @Override
    protected void afterCreated(Bundle savedInstanceState) {
        // The launch comes about two seconds after creation: 1000 ms here plus the 1000 ms that
        // the image task posts.
        mHandler.postDelayed(new SplashImageTask(this), SPLASH_TIME);
    }

    @Override
    public Class getHostActivity() {
        return LaunchActivity.class;
    }

    final void toggleMainActivity() {
        Activity activity = getActivity();
        // Returns without launching if the fragment has been detached by the time the timeout
        // fires.
        if (!isAdded() || activity == null) {
            return;
        }
        Intent origin = activity.getIntent();
        Intent intent = new Intent("com.selberix.snailgame.wdqk.action.MAIN");
        intent.putExtras(getBundleArguments());
        // Keeps the original launch flags; only when there is no launch intent does it fall back
        // to new task plus clear top.
        if (origin != null) {
            intent.addFlags(origin.getFlags());
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        String customNotify = intent
                .getStringExtra("notifications_targert_location");
        LOG.info("NavigatorReceiver#toggleMainActivity#%s", customNotify);
        Navigator.getInstance().toggle(intent);
        finish();
    }

    private void finish() {
        Activity activity = getActivity();
        if (!isAdded() || activity == null || activity.isFinishing()) {
            return;
        }
        activity.overridePendingTransition(0, android.R.anim.fade_out);
        activity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsInBackground = false;
        if (mNeedStartMainActivity) {
            toggleMainActivity();
            // Clearing the flag after the launch stops a later resume from starting the main
            // activity a second time.
            mNeedStartMainActivity = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsInBackground = true;
    }

}
