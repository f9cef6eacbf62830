/*
 * Runs the SDK's startup sequence: binds the context and log collector, records the SDK version,
 * runs the manifest extraction chain, configures the remote service, persists game version data
 * and starts stat reporting. It continues to XData setup, crash handling and the ft_pre_inited
 * flag only when the chain's success callback has set initDone. Otherwise it reports the failure
 * and returns false, and errorMessage holds the reason if the extraction task failed.
 */
package cn.dallevan.ftimpl.preinit;

import android.content.Context;
import android.text.TextUtils;

import cn.melbenex.sdk.export.InitParam;
import cn.dallevan.FTGameSdk;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.StatConstants;
import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.base.stat.init.StatInit;
import cn.dallevan.base.task.ChainTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.taskpool.TaskPool;
import cn.dallevan.base.taskpool.TaskPoolHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.AsyncHandler;
import cn.dallevan.base.utils.ByteUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.base.utils.channel.SubChannelHelper;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.game.GameInfo;
import cn.dallevan.crash.CrashManager;
import cn.dallevan.ftimpl.remote.FtRemoteConfig;
import cn.dallevan.ftimpl.protocol.RemoteObjName;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.log.LogCollector;
import cn.dallevan.log.cache.AcLogFacade;
import cn.dallevan.xdata.XDataManager;

/**
 * SDK预初始化模块
 */
public class PreInitializer {

    private static final String TAG = "PreInit";
    /**
     * Set only by the chain's onSuccess callback; init reads it right after startInitTasks
     * returns.
     */
    boolean initDone;
    /**
     * Filled only by the extraction task's onFailed callback and read through getErrorMessage.
     */
    String errorMessage;

    /**
     * Points the UI handler, async handler and both task pools at the one CrashManager instance;
     * init calls this right after CrashManager.init.
     */
    private void initCrashHandler() {
        CrashManager crashHandler = CrashManager.getInstance();
        UIHandler.setCrashHandler(crashHandler);
        AsyncHandler.setCrashHandler(crashHandler);
        TaskPoolHelper.setCrashHandler(crashHandler);
        TaskPool.setCrashHandler(crashHandler);
    }

    private void startInitTasks() {
        // Runs before the chain; FtRequest.getURL and ClientInfo later read the
        // cn.dallevan.pref.cver key it writes.
        updateVersionRecord();

        Task getGameInfoTask = new ExtractManifestTask(new Task.NoOpCallback<Void>(){
            @Override
            public void onFailed(Void param) {
                errorMessage = "get game info failed!";
            }
        });

        // The chain's onSuccess callback is the only place initDone becomes true, and it is also
        // where AcLogFacade.refreshAppender runs.
        new ChainTask.ChainBuilder()
                .append(getGameInfoTask)
                .stopWhenFailed()
                .setCallback(new Task.NoOpCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // do after success
                        initDone = true;
                        AcLogFacade.refreshAppender();
                    }
                })
                .build()
                .run();
    }

    /**
     * 保存当前sdk版本号 , 如果为首次安装或升级则返回true 没有升级操作返回false
     *
     * @return 是否有升级操作
     */
    private boolean updateVersionRecord() {
        String last = Prefs.OF_VER.get("cn.dallevan.pref.cver",
                null);
        if (last == null || !StringUtil.equals("3.7.5.2", last)) {
            Prefs.OF_VER.clear();
            Prefs.OF_VER.put("cn.dallevan.pref.cver", "3.7.5.2");
            return true;
        } else
            return false;
    }

    /**
     * SDK内部初始化<br>
     * SDK初始化
     * 
     * @param context
     */
    public boolean init(final Context context) {
        // 设置上下文到工具类
        AppContextHelper.init(context);
        // 设置日志收集器
        LogCollector.getInstance().init(context);
        // Context and log collector are bound before startInitTasks, since the manifest read in
        // ExtractManifestTask goes through AppContextHelper.
        LogHelper.setLogCollector(LogCollector.getInstance());
        // init gameId, channelId.
        // 前置初始化任务
        startInitTasks();

        SubChannelHelper.get(context);

        // 远程服务
        {
            RemoteManager remoteManager = RemoteManager.getInstance();
            // Registers RemoteObjName so each command constant maps to its handler class, with
            // FtRemoteConfig as the host provider.
            RemoteManager.Config.Builder rb = new RemoteManager.Config.Builder(context)
                    .setRemoteObjName(RemoteObjName.class)
                    .setHostProvider(new FtRemoteConfig())
                    .setDebug(false);
            RemoteManager.Config rc = rb.build();
            remoteManager.init(rc);
        }

        // 保存游戏版本信息
        Persist.put("ft_game_ver_name", GameInfo.getVersionName());
        Persist.put("ft_game_ver_code", GameInfo.getVersionCode());
      Prefs.OF_VER.put("cn.dallevan.pref.account_id", "");
      // Stat init gets true when no session id is stored under cn.dallevan.pref.si, the same key
      // ClientInfo reads for its session id. This runs before the initDone check, so stats start
      // even when pre-init fails.
      StatInit.startInit(StringUtil.isEmpty(Prefs.RESERVERD.get("cn.dallevan.pref.si", null)));

        // By this point the remote manager and game version data are already set up, but a failure
        // still skips XData, crash handling and ft_pre_inited.
        if (!initDone) {
          StatInit.reportResult(false, StatConstants.ERR_CODE.INIT_ERR_PRE_INIT_FAILED,
              null);
            return false;
        }

        initXData(context);

        // 初始化异常处理
        CrashManager.getInstance().init(context);
        initCrashHandler();

        Persist.put("ft_pre_inited", true);
        return true;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Exceptions are logged and swallowed, so a failure here never changes init's result.
     */
    private void initXData(Context context) {
        try {
            // Re-reads the channel id from the manifest and decodes it with the same steps as
            // ExtractManifestTask, overwriting ft_channel_id only when the result is non-empty.
            String channelId = GameInfo.getMetaData(context,"cn.dallevan.channelId");
            channelId = new String(ByteUtil.reverseBit(StringUtil.fromHexString(channelId)));
            if(!TextUtils.isEmpty(channelId)){
                Persist.put("ft_channel_id", channelId);
            }

            String subChannelId = SubChannelHelper.get(context);
            // When SubChannelHelper gives no sub-channel, two specific decoded channel ids get
            // fixed defaults; for example "511314" yields "JY_2". Any other channel keeps an empty
            // sub-channel, which is then not stored.
            if(StringUtil.isEmpty(subChannelId)){
                LogHelper.d(TAG,"subChannelId is null");
                if(TextUtils.equals(channelId,"511314")){
                    subChannelId = "JY_2";
                }else if(TextUtils.equals(channelId,"998164")){
                    subChannelId = "DG_2";
                }
            }
            if(!StringUtil.isEmpty(subChannelId)) {
                Persist.put("ft_sub_channel_id", subChannelId);
            }
            InitParam param = new InitParam();
            param.context = context;
            // ft_game_id is stored as an Integer by ExtractManifestTask, so 42 becomes "42", and
            // gameId reuses the same text.
            param.appId = String.valueOf((Object) Persist.get("ft_game_id"));
            param.gameId = param.appId;
            param.channelId = channelId;
            param.subChannelId = subChannelId;
            param.sdkVer = FTGameSdk.getVersion();
            param.bizSrc = FTGameSdk.getSdkName();

            XDataManager.getInstance().init(param);
        }catch (Exception e){
            LogHelper.e(TAG + " >> initXData: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
