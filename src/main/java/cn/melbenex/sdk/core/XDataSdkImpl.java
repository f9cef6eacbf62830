/*
 * Entry point of the SDK as a singleton. onCreate sets up the account, run and environment info,
 * builds the log store and StatEvents, applies the stored SdkConfig and then checks the config on
 * a pool thread. Whatever the check returns, finishInit marks the SDK initialized, starts
 * foreground tracking and the heartbeat, and reports success. Afterwards commitEvent filters and
 * stores events, onPause and background changes flush them, and onDestroy stops everything until
 * the next onCreate.
 */
package cn.melbenex.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import cn.melbenex.library.aclog.AcLogDbPersist;
import cn.melbenex.library.aclog.AcLogMemoryCache;
import cn.melbenex.library.log.Logger;
import cn.melbenex.library.thread.TaskScheduler;
import cn.melbenex.library.thread.pool.ThreadPools;
import cn.melbenex.sdk.aclog.StatDataProvider;
import cn.melbenex.sdk.aclog.StatEvents;
import cn.melbenex.sdk.aclog.StatLog;
import cn.melbenex.sdk.aclog.StatUploader;
import cn.melbenex.sdk.api.ApiTask;
import cn.melbenex.sdk.api.callback.TaskResultCallback;
import cn.melbenex.sdk.config2.SdkConfig;
import cn.melbenex.sdk.constants.SdkParamKeys;
import cn.melbenex.sdk.export.EventKeys;
import cn.melbenex.sdk.export.IXDataSdk;
import cn.melbenex.sdk.export.InitCallback;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.export.XDataException;
import cn.melbenex.sdk.foreground.ForeBackgroundListener;
import cn.melbenex.sdk.foreground.ForeBackgroundState;
import cn.melbenex.sdk.foreground.model.AppEnv;
import cn.melbenex.sdk.model.AccountInfo;
import cn.melbenex.sdk.model.RunInfo;
import cn.melbenex.sdk.net.ConfigResponse;
import cn.melbenex.sdk.utils.AppContextUtil;
import cn.melbenex.sdk.utils.storage.pref.PrefUtil;

import java.util.Map;

/**
 * The XData SDK: init reads the config answer, then events are stored and uploaded by StatEvents,
 * with a heartbeat while the game is in the foreground.
 */
public class XDataSdkImpl implements IXDataSdk {
    /**
     * Failure code passed to InitCallback when onCreate gets no param or no context.
     */
    public static final int CODE_BAD_PARAM = 1;
    static final String MODULE = "xdata";
    /**
     * Preference key where onUpdate stores a non-empty si.
     */
    static final String PREF_SI = "cn.melbenex.xdatasdk.pref.si";
    private static final String VERSION = "1.0.3";
    private static final Logger LOG = Logger.getLogger(XDataSdkImpl.class.getName());
    private static final XDataSdkImpl INSTANCE = new XDataSdkImpl();

    /**
     * Becomes true only when the config check has finished, so commitEvent and onUpdate throw
     * until then.
     */
    private volatile boolean initialized = false;
    /**
     * The one heartbeat allowed to run; replacing or clearing it makes any older pending task stop
     * at its next run.
     */
    private Runnable heartbeatTask;

    /**
     * Commits sdk.heartbeat every heartTime while in the foreground, until another task replaces
     * it or the heartbeat stops.
     */
    private class HeartbeatTask implements Runnable {
        @Override
        public void run() {
            // A stale task returns without reposting, which is how stopHeartbeat ends the chain.
            if (heartbeatTask != this) {
                return;
            }
            // In the background no beat is sent, but the task keeps reposting so beats resume on
            // return to the foreground.
            if (ForeBackgroundState.getInstance().getState() == ForeBackgroundState.STATE_FOREGROUND) {
                try {
                    commitEvent(EventKeys.EVENT_SDK_HEART_BEAT, null);
                } catch (XDataException e) {
                    LOG.log(e);
                }
            }
            // heartTime is read on each round, so a new config changes the next delay.
            TaskScheduler.postDelayed(SdkConfig.getInstance().getHeartTime(), this);
        }
    }

    private final ForeBackgroundListener foreBackgroundListener = new ForeBackgroundListener() {
        @Override
        public void onStateChanged(int state) {
            // what is stored goes out when the game leaves the foreground
            if (state == ForeBackgroundState.STATE_BACKGROUND) {
                StatEvents.flush();
            }
        }
    };

    public static XDataSdkImpl getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return VERSION;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void setDebugMode(boolean debug) {
        Logger.setDebugEnabled(debug);
    }

    @Override
    public void onCreate(InitParam param, final InitCallback callback) {
        if (param == null || param.context == null) {
            // Bad input is reported through the callback, not thrown.
            callback.onFailed(CODE_BAD_PARAM, "InitParam or its context is null");
            return;
        }
        if (initialized) {
            // A repeat call after a completed init reports success again without redoing setup.
            callback.onSuccess();
            return;
        }
        AppContextUtil.init(param.context);
        Context context = AppContextUtil.getContext();
        AccountInfo.init(context, param);
        RunInfo.init(param);
        AppEnv.init(param);
        // The same store backs the memory cache and StatEvents, so flushed entries are the ones
        // uploaded.
        AcLogDbPersist persist = new AcLogDbPersist(context, SdkParamKeys.DB_NAME, "");
        StatEvents.init(new AcLogMemoryCache(persist), persist, new StatUploader(context), new StatDataProvider(context));
        // Applies the stored values now so the log core has its limits before the server answers.
        applyConfig();
        // ApiTask blocks on the network on its calling thread, so the check runs on a pool thread
        // and the callback fires there.
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ApiTask<ConfigResponse> task = new ApiTask<>("system.config.check", ConfigResponse.class,
                        new TaskResultCallback<ConfigResponse>() {
                            @Override
                            public void onSuccess(ConfigResponse response) {
                                // Reads SdkConfig again after a successful check.
                                applyConfig();
                                finishInit(callback);
                            }

                            @Override
                            public void onFailed(ConfigResponse response) {
                                // the stored config stays in use
                                LOG.warn("config check failed: %s", response.getErrorMessage());
                                // A failed check still completes init, so init succeeds whether or
                                // not the server answers.
                                finishInit(callback);
                            }
                        });
                task.run();
            }
        });
    }

    /**
     * Hands SdkConfig's values to the log core.
     */
    private void applyConfig() {
        SdkConfig config = SdkConfig.getInstance();
        // uploadTime sets the upload interval, retryCount the retry limit, maxUpload the batch
        // size and maxStoreSize the capacity.
        StatEvents.setIntervalMs(config.getUploadTime());
        StatEvents.setRetryCount(config.getRetryCount());
        StatEvents.setBatchSize(config.getMaxUpload());
        StatEvents.setCapacity(config.getMaxStoreSize());
    }

    private void finishInit(InitCallback callback) {
        // Set before the listener and heartbeat start, so their first events pass the initialized
        // check.
        initialized = true;
        ForeBackgroundState.getInstance().setListener(foreBackgroundListener);
        ForeBackgroundState.getInstance().start();
        startHeartbeat();
        callback.onSuccess();
    }

    private synchronized void startHeartbeat() {
        // Only one heartbeat is created; the first beat comes after one heartTime.
        if (heartbeatTask == null) {
            heartbeatTask = new HeartbeatTask();
            TaskScheduler.postDelayed(SdkConfig.getInstance().getHeartTime(), heartbeatTask);
        }
    }

    private synchronized void stopHeartbeat() {
        // Clearing the field is enough; the pending task sees the change and stops.
        heartbeatTask = null;
    }

    @Override
    public void onResume() {
        if (initialized) {
            // After onPause this makes a new task; the old one, if still pending, returns without
            // a beat when it fires.
            startHeartbeat();
        }
    }

    @Override
    public void onPause() {
        if (initialized) {
            // Stops the heartbeat and sends what is stored while the game is paused.
            stopHeartbeat();
            StatEvents.flush();
        }
    }

    @Override
    public void onDestroy() {
        if (initialized) {
            // Cleared first, so commitEvent throws from now on and a later onCreate goes through
            // full setup again.
            initialized = false;
            stopHeartbeat();
            ForeBackgroundState.getInstance().stop();
            StatEvents.flush();
        }
    }

    /**
     * Takes the account, session and role fields that are set; a new si is also stored.
     */
    @Override
    public void onUpdate(InitParam param) throws XDataException {
        if (!initialized) {
            throw new XDataException("XDataSdk is not initialized");
        }
        if (param == null) {
            throw new XDataException("InitParam is null");
        }
        // An empty si keeps the stored one.
        if (!TextUtils.isEmpty(param.si)) {
            PrefUtil.putString(PREF_SI, param.si);
        }
        // Only account and run info are refreshed; AppEnv keeps the values from onCreate.
        AccountInfo.init(AppContextUtil.getContext(), param);
        RunInfo.init(param);
    }

    /**
     * Stores an event: black-listed events are dropped and forbidden keys left out.
     */
    @Override
    public void commitEvent(String event, Map<String, String> params) throws XDataException {
        if (!initialized) {
            throw new XDataException("XDataSdk is not initialized");
        }
        if (TextUtils.isEmpty(event)) {
            throw new XDataException("event is empty");
        }
        SdkConfig config = SdkConfig.getInstance();
        // Black-listed events return quietly instead of throwing.
        if (config.matchesBlackList(event)) {
            LOG.debug("event %s is black-listed", event);
            return;
        }
        StatLog log = StatEvents.newLogger(MODULE);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null keys and forbidden keys are dropped one by one; the rest of the map is
                // kept.
                if (entry.getKey() != null && !config.containsForbiddenKey(entry.getKey())) {
                    log.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // Event name, current time in ms and run id are added after the caller's params.
        log.add(SdkParamKeys.KEY_EVENT, event);
        log.add(SdkParamKeys.KEY_TS, String.valueOf(System.currentTimeMillis()));
        log.add(SdkParamKeys.KEY_RUN_ID, AppEnv.getRunId());
        log.commit();
    }
}
