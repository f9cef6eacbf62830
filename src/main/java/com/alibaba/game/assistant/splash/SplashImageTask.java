/*
 * First delayed step of the splash. It sets the splash image on the fragment's root view and then
 * posts the fragment's timeout task for one second later on the same handler.
 */
package com.alibaba.game.assistant.splash;

import android.widget.ImageView;

import com.alibaba.game.assistant.R;

class SplashImageTask implements Runnable {
    final SplashFragment fragment;
    SplashImageTask(SplashFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void run() {
        ((ImageView) fragment.mRootView.findViewById(R.id.imv_splash)).setImageResource(R.drawable.splash_game);
        fragment.mHandler.postDelayed(fragment.mWaitCallBack, 1000L);
    }
}
