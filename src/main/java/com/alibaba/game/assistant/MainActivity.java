/*
 * Main screen. On first creation it asks Navigator for the HOME page. On every creation it starts
 * the SDK, queues the startup stats, badge reset and IPC tasks, and prompts for
 * notification-listener access. Install intents are handled at creation and again on each new
 * intent. Back presses go to the current BaseFragment first; otherwise two presses within
 * BACK_PRESS_INTERVAL ask the SDK to exit, and its callback quits through QuitHelper.
 */
package com.alibaba.game.assistant;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import cn.brivovia.library.navigator.Navigator;
import cn.brivovia.library.stat.log.Logger;
import cn.brivovia.library.thread.ThreadPool;
import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.NGRunnablePriority;
import cn.brivovia.uikit.framework.AGFullScreenActivity;
import cn.brivovia.uikit.framework.BaseBizNotificationDef;

import com.alibaba.game.assistant.download.InstallManager;
import com.alibaba.game.assistant.navigator.AGPageTypeDef;
import com.alibaba.game.assistant.navigator.notification.NotificationHelper;
import com.alibaba.game.assistant.ucgamesdk.UCSdkManager;
import com.selberix.framework.basic.FrameworkFacade;
import com.selberix.framework.basic.Notification;
import com.selberix.framework.ui.BaseFragment;

/**
 * 主界面: 承载H5首页, 启动时的统计/角标/ipc任务, 连按两次返回键退出
 */
public class MainActivity extends AGFullScreenActivity {

    private static final Logger LOG = Logger.getLogger(MainActivity.class.getName());

    /**
     * A second back press within this time quits.
     */
    private static final long BACK_PRESS_INTERVAL = 2000;

    /**
     * Points at the latest activity from onCreate until that activity is destroyed, and is null
     * otherwise, so callers of getInstance must handle null.
     */
    private static MainActivity instance;

    static final IpcNotifier ipcNotifier = new IpcNotifier();

    /**
     * Set by the first back press, cleared by ClearFlagTask after BACK_PRESS_INTERVAL.
     */
    boolean pendingFlag = false;

    /**
     * Bound to the main looper, so ClearFlagTask runs on the UI thread, the same thread on which
     * onBackPressed reads and sets pendingFlag.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        // The home tab has no history yet; HomeFragment keeps this on later resumes.
        setRequestedOrientation(AppInfo.getScreenOrientation());
        // A recreated activity gets the home page back from its fragment manager.
        if (bundle == null) {
            Navigator.getInstance().toggle(AGPageTypeDef.HOME, getIntent().getExtras());
        }
        UCSdkManager.getInstance().onCreate(this);

        ThreadPool.execute(new StartupStatTask(this, NGRunnableEnum.NETWORK));
        ThreadPool.execute(new BadgeResetTask(this, NGRunnableEnum.OTHER));
        ThreadPool.execute(new IpcConnectTask(this, NGRunnableEnum.IPC, NGRunnablePriority.NORMAL));

        // The prompt comes back on every creation, recreations included, until this package is
        // among the enabled notification listeners; the cancel button only closes the dialog.
        if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.notification_access_message)
                    .setPositiveButton(R.string.notification_access_open, new NotificationAccessDialogListener(this, this))
                    .setNegativeButton(R.string.notification_access_cancel, null)
                    .show();
        }
        InstallManager.handleInstallIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later intents delivered to this existing activity land here, so install requests and
        // push targets are checked again for each one.
        InstallManager.handleInstallIntent(intent);
        Bundle extras = intent.getExtras();
        if (NotificationHelper.hasTargetLocation(extras)) {
            // HomeFragment opens the push target.
            FrameworkFacade.getInstance().getEnvironment().sendNotification(
                    new Notification(BaseBizNotificationDef.SHOW_PUSH_MESSAGE_DETAIL, extras));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InstallManager.onInstallResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The shown page goes back first: web history, then the pages above home.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        // Example: a press at t=0 sets the flag and schedules the clear for t=2000 ms. A press at
        // t=1500 ms finds the flag set and exits. A press at t=2500 ms finds it cleared and sets
        // it again.
        if (pendingFlag) {
            UCSdkManager.getInstance().exit(new UcSdkFinishCallback(this));
        } else {
            pendingFlag = true;
            Toast.makeText(this, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
            handler.postDelayed(new ClearFlagTask(this), BACK_PRESS_INTERVAL);
        }
    }

    /**
     * The SDK confirmed the exit, or the exit failed.
     */
    void onUcSdkFinished() {
        QuitHelper.quit(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this activity, so destroying an
        // older instance does not drop a newer one that onCreate has already set.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Told when the connection to the core process is up.
     */
    static final class IpcNotifier {

        /**
         * Starts false for the whole process and is set only by onConnected; no code here resets
         * it.
         */
        volatile boolean connected = false;

        void onConnected(String processName) {
            connected = true;
            LOG.debug("ipc connected " + processName);
        }
    }
}
