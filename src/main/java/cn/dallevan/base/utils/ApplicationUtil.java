/*
 * Answers questions about the app's runtime state by querying ActivityManager and KeyguardManager
 * through AppContextHelper: whether the app is in the foreground, whether an activity is on top,
 * and whether the screen is locked. It can also post a toast. isForegroundRunning and
 * isTopActivity both rely on getTopComponent, which reads the front task. From API 23 on,
 * isForegroundRunning instead looks up this process by its pid in the running-process list.
 */
package cn.dallevan.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import java.util.List;

/**
 * 运行环境工具类
 */
public class ApplicationUtil {

    /**
     * Popup Toast Message on UI thread.
     *
     * @param message
     * @deprecated
     */
    @Deprecated
    public static void toast(final String message) {
        // The message is captured as final so the posted runnable can still read it after toast
        // returns. The toast uses the application context and LENGTH_LONG.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHelper.appContext(), message,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 检查程序是否位于后台运行
     *
     * @deprecated
     */
    @Deprecated
    public static boolean isBackgroundRunning() {
        String packageName = AppContextHelper.appContext().getPackageName();
        ActivityManager am = (ActivityManager) AppContextHelper.appContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to 100 running tasks and returns true as soon as one has a base activity
        // from this app's package. A null or empty list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks != null && tasks.size() > 0) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.baseActivity
                        .getPackageName()
                        .equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Read once when the class loads, then compared against each process pid in
     * isForegroundRunning.
     */
    private static final int MY_PID = android.os.Process.myPid();

    public static boolean isForegroundRunning(){
        boolean result = false;
        // Below API 23 the front task's top activity decides; from 23 on, this process's
        // importance in the running-process list decides.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            ComponentName task = getTopComponent();
            if (task != null) {
                String packageName = AppContextHelper.appContext().getPackageName();
                result = task.getPackageName().equals(packageName);
            }
        }else{
            try{
                List<ActivityManager.RunningAppProcessInfo> list = AppContextHelper.activityManager().getRunningAppProcesses();
                if (CollectionUtil.isEmpty(list)) {
                    return result;
                }
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : list) {
                    if (appProcessInfo.pid == MY_PID) {
                        // Only FOREGROUND and TOP_SLEEPING_PRE_28 count. Any other importance, an
                        // empty list or a SecurityException leaves the result false.
                        switch (appProcessInfo.importance) {
                            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING_PRE_28:
                                result = true;
                                break;
                        }
                    }
                }
            }catch(SecurityException e){

            }
        }
        return result;
    }

    /**
     * 判断当前是否在 activity 的栈顶运行
     */
    public static boolean isTopActivity(Activity activity) {
        boolean isTop = false;
        ComponentName task = getTopComponent();
        if (task != null) {
            // Compares against the runtime class name, so a subclass instance matches only when
            // the top component names that exact subclass. A null top component gives false.
            String className = activity.getClass().getName();
            isTop = task.getClassName().equals(className);
        }
        return isTop;
    }

    /**
     * 获取栈顶运行的 activity 的组件
     */
    public static ComponentName getTopComponent() {
        // Requests just one task, the front one, and returns its topActivity. Any Throwable,
        // including one from a null ActivityManager, is printed and turned into null.
        try {
            ActivityManager acm = AppContextHelper.activityManager();
            List<ActivityManager.RunningTaskInfo> tasks = acm.getRunningTasks(1);
            if (!CollectionUtil.isEmpty(tasks)) {
                ActivityManager.RunningTaskInfo info = tasks.get(0);
                if (info != null) {
                    return info.topActivity;
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 系统是否锁屏
     */
    public static boolean isScreenLocked(){
        KeyguardManager km= (KeyguardManager)AppContextHelper.appContext().getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

}
