/*
 * Static entry point the game calls. init runs a one-time pre-initialization when the persisted
 * "ft_pre_inited" flag is absent or false. It then builds a channel adapter by reflection,
 * wrapping an FTAdapter, binds a lifecycle forwarder to the Application, and hands init to the
 * adapter. Results come back only as events on the shared EventPublisher: initStateReceiver
 * watches the FT init codes and sets initSuccess, which login, logout, pay, setRoleData and call
 * require through checkInit. GameLifeCycle sends the game activity's lifecycle to the adapter's
 * lifeCycle() and its resume and pause to XDataManager.
 */
package cn.dallevan;

import android.app.Activity;
import android.os.Bundle;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.activity.ActivityDelegate;
import cn.dallevan.base.activity.ActivityLifecycleForwarder;
import cn.dallevan.base.adapter.BaseChannelAdapter;
import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.constant.IntConstants;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.stat.init.StatInit;
import cn.dallevan.base.stat.login.StatLogin;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.event.SDKEventKey;
import cn.dallevan.ftimpl.FTAdapter;
import cn.dallevan.ftimpl.operation.launcher.SurveyTask;
import cn.dallevan.ftimpl.preinit.PreInitializer;
import cn.dallevan.xdata.XDataManager;

import com.google.gson.JsonElement;

/**
 * 游戏SDK入口。结果以 SDKEventKey 事件发布，由游戏的 SDKEventReceiver 接收。
 */
public class FTGameSdk {

    private static final String TAG = "FTGameSdk";
    private static final String VERSION = "3.7.5.2";
    private static final String SDK_NAME = "flysdk";
    /**
     * Looked up at run time by createChannelAdapter; the class must have a public constructor
     * taking exactly (ISdk, IEventPublisher).
     */
    private static final String CHANNEL_ADAPTER = "cn.dallevan.channel.official.ChannelSdk";

    /** 渠道适配器，包裹 FT 适配器 */
    private static BaseChannelAdapter channelAdapter;
    /** FT 初始化是否成功（10001） */
    private static volatile boolean initSuccess;
    /** 游戏界面的类，其生命周期交给渠道适配器与 XData */
    private static Class<?> gameActivityClass;

    /**
     * Built when the class loads, and the BaseReceiver constructor attaches it to the
     * EventPublisher then, so it already listens before init publishes anything. initSuccess
     * follows the last FT init result seen: a later failure event turns it back to false and makes
     * checkInit throw again.
     */
    private static final BaseReceiver initStateReceiver = new BaseReceiver() {
        @Subscribe(event = IntConstants.FT_INIT_SUCC)
        private void onFTInitSucc() {
            initSuccess = true;
        }

        @Subscribe(event = IntConstants.FT_INIT_FAILED)
        private void onFTInitFailed() {
            initSuccess = false;
        }

        // Reports the init stat each time the SDK-level init success event is published, not just
        // the first time.
        @Subscribe(event = SDKEventKey.ON_INIT_SUCC)
        private void onInitSucc() {
            StatInit.reportSuccess();
        }
    };

    /**
     * May be called more than once. The adapter and the lifecycle forwarder are built only on the
     * first call that gets past pre-init. Later calls only refresh gameActivityClass and pass init
     * on, where BaseChannelAdapter decides by its init state whether anything runs.
     */
    public static void init(Activity activity, SDKParams params) {
        // A pre-init failure is reported as ON_INIT_FAILED with the pre-initializer's message and
        // ends init before any adapter exists, so checkInit keeps throwing.
        if (!Persist.get("ft_pre_inited", false)) {
            PreInitializer preInitializer = new PreInitializer();
            if (!preInitializer.init(activity.getApplicationContext())) {
                LogHelper.e(TAG, "pre init failed: " + preInitializer.getErrorMessage());
                EventPublisher.instance().publish(SDKEventKey.ON_INIT_FAILED, preInitializer.getErrorMessage());
                return;
            }
        }
        // Set before the forwarder is bound, so lifecycle callbacks can match against it from the
        // first one. A later init from another activity class moves the forwarding to that class.
        gameActivityClass = activity.getClass();
        if (channelAdapter == null) {
            FTAdapter ftAdapter = new FTAdapter(EventPublisher.instance());
            // If reflection fails, createChannelAdapter throws and channelAdapter stays null, so
            // the forwarder is not bound and the next init tries again.
            channelAdapter = createChannelAdapter(ftAdapter);
            ActivityLifecycleForwarder.bind(activity.getApplication(), new GameLifeCycle());
        }
        // A null params becomes an empty SDKParams, here and in every call below, so adapters
        // never receive null.
        channelAdapter.init(activity, params == null ? new SDKParams() : params);
    }

    public static void login(Activity activity, SDKParams params) throws IllegalAccessException {
        checkInit();
        // The login stat starts only after the init check has passed.
        StatLogin.startDsLogin();
        channelAdapter.login(activity, params == null ? new SDKParams() : params);
    }

    public static void logout(Activity activity, SDKParams params) throws IllegalAccessException {
        checkInit();
        channelAdapter.logout(activity, params == null ? new SDKParams() : params);
    }

    public static void pay(Activity activity, SDKParams params) throws IllegalAccessException {
        checkInit();
        channelAdapter.pay(activity, params == null ? new SDKParams() : params);
    }

    public static void setRoleData(Activity activity, SDKParams params) throws IllegalAccessException {
        checkInit();
        channelAdapter.setRoleData(activity, params == null ? new SDKParams() : params);
    }

    public static void call(String method, Activity activity, SDKParams params) throws IllegalAccessException {
        checkInit();
        channelAdapter.call(method, activity, params == null ? new SDKParams() : params);
    }

    /**
     * No checkInit here: exit goes to the adapter whatever the FT init state.
     */
    public static void exit(Activity activity, SDKParams params) {
        channelAdapter.exit(activity, params == null ? new SDKParams() : params);
    }

    /**
     * 打开问卷页面。地址取 params 的 "url"，没有则取系统配置的 "surveyUrl"
     */
    public static void showUserSurvey(Activity activity, SDKParams params) {
        // Needs no init: the stat is logged and the survey task runs whatever the init state.
        LogHelper.statSucc(BizStat.USER_SURVEY_CALL);
        String url = SDKParams.get(params, "url", null);
        // getConfig builds a fresh merge of defaults and server values, so a server-sent surveyUrl
        // wins over the default one. With no url in params or config, SurveyTask is given null.
        if (url == null) {
            JsonElement configUrl = SystemConfig.getInstance().getConfig().get("surveyUrl");
            url = configUrl == null ? null : configUrl.getAsString();
        }
        // run() is called directly on the caller's thread; the no-op callback drops its Integer
        // result.
        new SurveyTask(url, activity, new Task.NoOpCallback<Integer>()).run();
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getSdkName() {
        return SDK_NAME;
    }

    /**
     * The channel adapter is found by name (it is kept with @KeepMe), so each channel package
     * ships its own ChannelSdk.
     */
    private static BaseChannelAdapter createChannelAdapter(FTAdapter ftAdapter) {
        // Any failure here ends as an IllegalStateException thrown out of init: a missing class,
        // no public constructor with exactly these two parameter types, or an exception inside
        // that constructor.
        try {
            return (BaseChannelAdapter) Class.forName(CHANNEL_ADAPTER)
                    .getConstructor(ISdk.class, IEventPublisher.class)
                    .newInstance(ftAdapter, EventPublisher.instance());
        } catch (Exception e) {
            throw new IllegalStateException("cannot create channel adapter " + CHANNEL_ADAPTER, e);
        }
    }

    private static void checkInit() throws IllegalAccessException {
        // Both parts are needed. The adapter exists after the first init that passes pre-init,
        // while initSuccess comes only from the FT_INIT_SUCC event, which may arrive later.
        if (channelAdapter == null || !initSuccess) {
            throw new IllegalAccessException("FTGameSdk is not initialized.");
        }
    }

    /**
     * Hands the game activity's lifecycle on to the channel adapter's lifeCycle() (there once the
     * FT init succeeded) and its resume and pause to XData.
     */
    private static class GameLifeCycle implements ActivityDelegate {

        /**
         * Matches the exact class, so subclasses of the game activity and every other activity,
         * SDK pages included, are ignored. channelAdapter is set before the forwarder is bound, so
         * it is not null here. A null lifeCycle() makes each callback below do nothing.
         */
        private static IActivityLifeCycle target(Activity activity) {
            return activity.getClass() == gameActivityClass ? channelAdapter.lifeCycle() : null;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            IActivityLifeCycle lifeCycle = target(activity);
            if (lifeCycle != null) lifeCycle.onCreate(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            IActivityLifeCycle lifeCycle = target(activity);
            if (lifeCycle != null) lifeCycle.onStart(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // XData is told before the channel adapter, and regardless of whether lifeCycle() is
            // null.
            if (activity.getClass() == gameActivityClass) XDataManager.getInstance().onResume();
            IActivityLifeCycle lifeCycle = target(activity);
            if (lifeCycle != null) lifeCycle.onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Same order as on resume: XData pauses first, then the channel adapter.
            if (activity.getClass() == gameActivityClass) XDataManager.getInstance().onPause();
            IActivityLifeCycle lifeCycle = target(activity);
            if (lifeCycle != null) lifeCycle.onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            IActivityLifeCycle lifeCycle = target(activity);
            if (lifeCycle != null) lifeCycle.onStop(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            IActivityLifeCycle lifeCycle = target(activity);
            if (lifeCycle != null) lifeCycle.onSaveInstanceState(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            IActivityLifeCycle lifeCycle = target(activity);
            if (lifeCycle != null) lifeCycle.onDestroy(activity);
        }
    }
}
