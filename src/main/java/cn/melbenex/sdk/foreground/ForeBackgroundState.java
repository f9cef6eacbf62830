/*
 * Tracks whether the app is in the foreground, the background or an intermediate state, and tells
 * one listener when that changes. start() seeds the state from a process check, registers a
 * home-key receiver and a screen receiver, and schedules ForegroundCheckTask; stop() hands a
 * ResetTask to SdkExecutor to undo all of it. Receivers call setState directly, while polled
 * results go through postState as a StateUpdateTask. Every change ends in setState, which updates
 * previousState and calls the listener.
 */
package cn.melbenex.sdk.foreground;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.melbenex.library.log.Logger;
import cn.melbenex.library.thread.TaskScheduler;
import cn.dallevan.base.utils.CollectionUtil;
import cn.melbenex.sdk.core.util.SdkExecutor;
import cn.melbenex.sdk.utils.AppContextUtil;

import java.util.List;

/**
 * 记录游戏处于前台还是后台的管理类。
 */
public class ForeBackgroundState {

	public static final int STATE_FOREGROUND = 0;
	public static final int STATE_INTERMEDIATE = 1;
	public static final int STATE_BACKGROUND = 2;

	private static final String TAG = "ForeBackgroundState";
	/**
	 * Used both for the first poll after start() and each time ForegroundCheckTask reschedules
	 * itself.
	 */
	static final long CHECK_INTERVAL_MS = 1000L;
	private static final Logger LOGGER = Logger.getLogger(ForeBackgroundState.class.getName());

	/**
	 * Read once at class load to find this process in the running-process list.
	 */
	private static final int CURRENT_PID = android.os.Process.myPid();

	/**
	 * Both are -1 before start() and after ResetTask; otherwise state holds 0, 1 or 2.
	 */
	int state = -1, previousState = -1;

	ForeBackgroundListener listener = null;
    HomeKeyReceiver homeKeyReceiver;
    ScreenReceiver screenReceiver;

    Runnable pollTask;

	private static class InstanceHolder {
		private static ForeBackgroundState INSTANCE = new ForeBackgroundState();
	}

	private ForeBackgroundState() {

	}

	public static ForeBackgroundState getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Null when the task list is empty, its first entry is null, or any Throwable is thrown, which
	 * is logged.
	 */
	public static ComponentName getTopActivity() {
		try {
            List<ActivityManager.RunningTaskInfo> rtis = AppContextUtil.getActivityManager().getRunningTasks(1);
            if (!CollectionUtil.isEmpty(rtis)) {
                ActivityManager.RunningTaskInfo top = rtis.get(0);
                if (top != null) {
                    return top.topActivity;
                }
            }
		} catch (Throwable t) {
            LOGGER.log(t);
		}
		return null;
	}

	public static boolean isAppForeground() {
	    boolean isForeGround = false;
		int sdk = Build.VERSION.SDK_INT;
		// Below Lollipop, foreground means the top task's activity is in this package; no top
		// activity leaves false.
		if (sdk < Build.VERSION_CODES.LOLLIPOP) {
			//直接判断Activity信息
            ComponentName topActiviy = getTopActivity();
            if (topActiviy != null) {
                String packageName = AppContextUtil.getContext().getPackageName();
                isForeGround = topActiviy.getPackageName().equals(packageName);
            }
		} else {
			// Otherwise only this pid's entry counts, as foreground when its importance is
			// FOREGROUND or TOP_SLEEPING_PRE_28; an empty list gives false.
			List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    AppContextUtil.getActivityManager().getRunningAppProcesses();
            if (!CollectionUtil.isEmpty(appProcesses)) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.pid == CURRENT_PID) {
                        switch (appProcess.importance) {
                            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                                // fall through
                            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING_PRE_28:
                                isForeGround = true;
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
		}
        return isForeGround;
    }

	public void start() {
        // Seeded once: calling start() again keeps the current state until a reset sets it back to
        // -1.
        if (state == -1) {
            state = isAppForeground() ? STATE_FOREGROUND : STATE_BACKGROUND;
        }

        // The null checks register and schedule at most once per start, until ResetTask clears
        // these fields.
        if (homeKeyReceiver == null) {
            homeKeyReceiver = new HomeKeyReceiver();
            AppContextUtil.registerReceiver(homeKeyReceiver, Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }

        if (screenReceiver == null) {
        	screenReceiver = new ScreenReceiver();
            AppContextUtil.registerReceiver(screenReceiver, Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT);
        }

        if (pollTask == null) {
            pollTask = new ForegroundCheckTask(this);
            TaskScheduler.postDelayed(CHECK_INTERVAL_MS, pollTask);
        }
	}

	public void stop() {
        SdkExecutor.execute(new ResetTask(this));
	}

	public void setListener(ForeBackgroundListener listener) {
		this.listener = listener;
	}

	public int getState() {
		return state;
	}

	public int getPreviousState() {
		return previousState;
	}

    /**
     * Wraps the state in a StateUpdateTask for SdkExecutor, which then applies it through
     * setState.
     */
    void postState(int state) {
        SdkExecutor.execute(new StateUpdateTask(this, state));
    }

    /**
     * From state 0, setState(2) sets previousState to 0 and state to 2 and tells the listener 2; a
     * repeated setState(2) changes nothing.
     */
    final void setState(int state) {
        if (this.state != state) {
            previousState = this.state;
            this.state = state;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

    class ScreenReceiver extends BroadcastReceiver {

        // the state held when the screen first went off since the last unlock; -1 when none
        private int stateBeforeScreenOff = -1;

        private ScreenReceiver() {
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            // Screen off always forces background. Unlocking restores the state held when the
            // screen first went off.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Only the first screen-off is saved: from foreground, two screen-offs keep 0
                // here, so unlock returns to foreground, not to the forced background.
                if (stateBeforeScreenOff == -1) {
                    stateBeforeScreenOff = state;
                }
                setState(STATE_BACKGROUND);
            } else if (Intent.ACTION_USER_PRESENT.equals(action) && stateBeforeScreenOff != -1) {
                // An unlock with no saved state is ignored; after restoring, the slot goes back to
                // -1.
                setState(stateBeforeScreenOff);
                stateBeforeScreenOff = -1;
            }
        }
    }

    class HomeKeyReceiver extends BroadcastReceiver {
    	
        static final String EXTRA_REASON = "reason";
        static final String REASON_HOME_KEY = "homekey";

        private HomeKeyReceiver() {
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // A missing reason or any value other than homekey leaves the state alone.
                String reason = intent.getStringExtra(EXTRA_REASON);
                if (reason != null) {
                    if (REASON_HOME_KEY.equals(reason)) {
                        //press home key
                        switch (state) {
                            // Home from foreground or intermediate forces background; background
                            // and -1 stay unchanged.
                            case STATE_FOREGROUND:
                                // fall through
                            case STATE_INTERMEDIATE:
                                setState(STATE_BACKGROUND);
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
        }
    }
}
