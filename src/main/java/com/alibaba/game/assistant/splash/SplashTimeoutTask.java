/*
 * Final splash step: launches the main activity if the fragment is in the foreground, or otherwise
 * flags the launch for the fragment's next onResume.
 */
package com.alibaba.game.assistant.splash;

class SplashTimeoutTask implements Runnable {
    final SplashFragment fragment;
    SplashTimeoutTask(SplashFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void run() {
        if (fragment.mIsInBackground) {
            fragment.mNeedStartMainActivity = true;
        } else {
            fragment.toggleMainActivity();
        }
    }
}
