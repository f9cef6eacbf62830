/*
 * Ends the game: calls LogHelper.exit first, finishes the current activity and its task affinity
 * when one is found, then kills the process.
 */
package cn.dallevan.ftimpl.game;

import android.app.Activity;

import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.log.LogHelper;

/**
 * 退出游戏：关闭当前界面并结束进程
 */
public class GameExit {

    public static void exit() {
        LogHelper.exit();
        Activity activity = ActivityDetector.findCurrentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
