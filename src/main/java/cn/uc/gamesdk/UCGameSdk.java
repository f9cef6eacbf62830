/*
 * A singleton entry point that loads the real SDK implementation and checks its initialization
 * state before every call. initSdk moves state from IDLE to INIT_ING and loads an ISdk through
 * SdkLoader on a background thread. That sdk's init later publishes event 101 or 102. The receiver
 * built in the constructor turns these into INIT_SUCC or back to IDLE and republishes them to
 * clients as event 1 or 2. Login, pay and the other calls reach sdk only after checkActivity and
 * checkInitialized pass, each with a new SDKParams built from the caller's.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.gamesdk.even.BaseReceiver;
import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.loader.SdkLoader;
import cn.uc.gamesdk.log.InitLog;
import cn.uc.gamesdk.log.LogRemote;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.network.params.CommonParams;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.task.PreloadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UCGameSdk {

    private static final String TAG = UCGameSdk.class.getSimpleName();

    /**
     * Reset at the start of each initialization; the load and init statistics are measured from
     * it.
     */
    static Long initStartTime = System.currentTimeMillis();

    private final static String VERSION = "7.0.0";

    /**
     * IDLE lets initSdk start loading, INIT_ING makes repeated initSdk calls do nothing, and
     * INIT_SUCC lets calls reach sdk.
     */
    enum SdkState {
        IDLE, INIT_ING, INIT_SUCC
    }

    SdkState state;
    /**
     * Set by the loader thread and cleared on init failure; checkInitialized requires it to be
     * non-null.
     */
    ISdk sdk;
    PreloadTask runningTask;

    /**
     * The holder class is initialized only on the first defaultSdk call, so the instance is built
     * lazily and once, by JVM class-initialization rules.
     */
    private static class SingletonHolder {
        final static UCGameSdk instance = new UCGameSdk();
    }

    private UCGameSdk() {
        state = SdkState.IDLE;
        sdk = null;
        SdkLoader.getInstance();
        eventReceiver = new BaseReceiver() {
            // Cancels any preload task before marking success, then tells clients with event 1.
            @Subscribe(event = 101)
            void onInitSucc(final String retMsg) {
                cancelRunningTask();
                UCGameSdk.this.state = SdkState.INIT_SUCC;
                EventPublisher.instance().publish(
                        1, retMsg);
                InitLog.statInitSucc(initStartTime);
            }

            @Subscribe(event = 102)
            void onInitFail(final String retMsg) {
                cancelRunningTask();
                // Dropping sdk and returning to IDLE lets a later initSdk start over.
                UCGameSdk.this.sdk = null;
                UCGameSdk.this.state = SdkState.IDLE;
                EventPublisher.instance().publish(
                        2, retMsg);
                InitLog.statInitFail(initStartTime);
            }
        };
        SdkInfo.setVersion(VERSION);
    }

    public final static UCGameSdk defaultSdk() {
        return SingletonHolder.instance;
    }

    /**
     * 注册SDK事件接收器
     */
    public void registerSDKEventReceiver(final SDKEventReceiver receiver) {
        // A null receiver is ignored; the same receiver added twice is held twice.
        if (receiver != null)
            receivers.add(receiver);
    }

    /**
     * 移除SDK事件接收器
     */
    public void unregisterSDKEventReceiver(final SDKEventReceiver receiver) {
        if (receiver != null) {
            // Removes one occurrence and detaches the receiver.
            receivers.remove(receiver);
            receiver.detach();
        }
    }

    private BaseReceiver eventReceiver;

    private List<SDKEventReceiver> receivers = Collections
            .synchronizedList(new ArrayList<SDKEventReceiver>());

    public void initSdk(final Activity activity, final SDKParams sdkParams)
            throws AliLackActivityException {
        if (checkActivity(activity)) {
            ActivityHolder.setActivity(activity);

            // Debug mode and game parameters go to CommonParams on every call, even while init is
            // running or after it is done.
            final SDKParams params = new SDKParams(sdkParams);
            final boolean debugMode = params.get("debugMode", false);
            GameParamInfo gameParamInfo = params.get("gameParams", new GameParamInfo());
            CommonParams.INSTANCE.setDebugMode(debugMode).setGameParams(gameParamInfo);

            LogRemote.uploadLogFromFile();
            switch (state) {
                // A second call during loading does nothing; the first call's result arrives as
                // event 1 or 2.
                case INIT_ING:
                    break;
                case INIT_SUCC:
                    // Already initialized: event 1 is published again so the new caller still sees
                    // success.
                    EventPublisher.instance().publish(
                            1, "初始化成功");
                    break;
                case IDLE:
                    state = SdkState.INIT_ING;
                    initStartTime = System.currentTimeMillis();
                    InitLog.statInitStart();
                    SdkLog.init(activity, VERSION);
                    SdkLog.instance().i(TAG, "init",
                            "Sdk壳端版本号:" + VERSION);
                    // Loading runs off the calling thread; the result is reported only through
                    // events.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sdk = SdkLoader.getInstance().load(activity.getApplication());
                            if (sdk != null) {
                                InitLog.statInitLoadPreSucc(initStartTime);
                                // The preload task starts before sdk.init, so the 101 and 102
                                // handlers can cancel it.
                                startPreloadTask(activity);
                                // Built from the caller's params, with ve and initStartTime added
                                // for GameSdkProxy's version string and timing.
                                SDKParams togetherParams = new SDKParams(sdkParams);
                                togetherParams.put("ve", VERSION);
                                togetherParams.put("initStartTime", initStartTime);
                                sdk.init(activity, togetherParams);
                            } else {
                                // Back to IDLE, as onInitFail does, so initSdk can be called again.
                                state = SdkState.IDLE;
                                EventPublisher.instance().publish(
                                        2, "初始化失败");
                                InitLog.statInitFail(initStartTime);
                            }
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Skips a null activity. The task is stored first and read again inside the UI runnable, so a
     * cancel before that runnable runs leaves the field null and nothing starts.
     */
    final void startPreloadTask(Activity activity) {
        if (activity == null) {
            return;
        }
        this.runningTask = new PreloadTask();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PreloadTask task = UCGameSdk.this.runningTask;
                if (task != null) {
                    task.start(activity);
                }
            }
        });
    }

    /**
     * Clears the field before cancelling, so a pending runnable from startPreloadTask sees null
     * and does not start the task.
     */
    final void cancelRunningTask() {
        PreloadTask task = this.runningTask;
        this.runningTask = null;
        if (task != null) {
            task.cancel();
        }
    }

    public void login(final Activity activity, SDKParams sdkParams)
            throws AliLackActivityException, AliNotInitException {
        if (checkActivity(activity) && checkInitialized()) {
            sdk.login(activity, new SDKParams(sdkParams));
        }
    }

    public void pay(final Activity activity, SDKParams sdkParams)
            throws IllegalArgumentException, AliLackActivityException, AliNotInitException {
        if (checkActivity(activity) && checkInitialized()) {
            // Checked after the activity and init checks, so those exceptions come first.
            if (sdkParams == null || sdkParams.isEmpty()) {
                throw new IllegalArgumentException("sdkParams不能为空");
            }

            sdk.pay(activity, new SDKParams(sdkParams));
        }
    }

    public void submitRoleData(final Activity activity, SDKParams sdkParams)
            throws IllegalArgumentException, AliNotInitException, AliLackActivityException {
        if (checkActivity(activity) && checkInitialized()) {
            if (sdkParams == null || sdkParams.isEmpty()) {
                throw new IllegalArgumentException("sdkParams不能为空");
            }

            sdk.submitRoleData(activity, new SDKParams(sdkParams));
        }
    }

    public void logout(final Activity activity, SDKParams sdkParams)
            throws AliLackActivityException, AliNotInitException {
        if (checkActivity(activity) && checkInitialized()) {
            sdk.logout(activity, new SDKParams(sdkParams));
        }
    }

    public void exit(final Activity activity, SDKParams sdkParams)
            throws AliLackActivityException, AliNotInitException {
        if (checkActivity(activity) && checkInitialized()) {
            sdk.exit(activity, new SDKParams(sdkParams));
        }
    }

    public void execute(final Activity activity, SDKParams sdkParams)
            throws AliLackActivityException, AliNotInitException {
        if (checkActivity(activity) && checkInitialized()) {
            if (sdkParams == null || sdkParams.isEmpty()) {
                throw new IllegalArgumentException("sdkParams不能为空");
            }

            // TextUtils.isEmpty treats a null and an empty action alike, so both are rejected.
            if (TextUtils.isEmpty(sdkParams.get("action", ""))) {
                throw new IllegalArgumentException("action不能为空");
            }

            sdk.execute(activity, new SDKParams(sdkParams));
        }
    }

    /**
     * Never returns false; a null activity throws, so callers' && chains stop only through the
     * exception.
     */
    private boolean checkActivity(final Activity activity)
            throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity为空");
        }

        return true;
    }

    private boolean checkInitialized() throws AliNotInitException {
        // Both conditions are needed: the loader thread sets sdk before its init reports success,
        // so a non-null sdk alone does not mean INIT_SUCC.
        if (sdk == null || this.state != SdkState.INIT_SUCC) {
            throw new AliNotInitException("未初始化");
        }
        return true;
    }
}
