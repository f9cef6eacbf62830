/*
 * Drives SDK initialization as one chain of tasks: image verification, config load, cache version,
 * the progress dialog, a security key request, a system config request, a ready step, an update
 * check and the update UI. Per-step callbacks write shared state back into this handler, such as
 * updateParams, and read initDialog and delayInitLoading from it. InitResultCallback receives the
 * outcome of the whole chain. When loading is delayed, the dialog waits for a channel-ready event
 * before being marked ready. start sets delayInitLoading and needsActivation before the chain
 * runs, so the callbacks read values from the current start call.
 */
package cn.dallevan.ftimpl.init;

import android.app.Activity;
import android.content.Context;

import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.event.Subscribe;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.security.SecurityCipher;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.task.ChainTask;
import cn.dallevan.base.task.RemoteTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.task.UiTask;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.BizHandler;
import cn.dallevan.ftimpl.path.PathConfig;
import cn.dallevan.ftimpl.init.checkupdate.GameUpdateParamsProvider;
import cn.dallevan.ftimpl.init.checkupdate.UpdateCheckProtocol;
import cn.dallevan.ftimpl.init.checkupdate.UpdateParams;
import cn.dallevan.ftimpl.init.config.ConfigLoadTask;
import cn.dallevan.ftimpl.init.config.RemoteConfigTask;
import cn.dallevan.ftimpl.init.dialog.GameUpdateUiTask;
import cn.dallevan.ftimpl.init.imageverify.CacheVersionTask;
import cn.dallevan.ftimpl.init.imageverify.ImageVerifyTask;
import cn.dallevan.ftimpl.init.imageverify.ReadyTask;
import cn.dallevan.ftimpl.init.progress.ProgressDialogTask;
import cn.dallevan.ftimpl.init.security.SecurityKeyResponse;

import java.io.InputStream;

public class InitHandler extends BizHandler implements GameUpdateParamsProvider {
    static final String TAG = InitHandler.class.getSimpleName();

    // 是否等待渠道初始化完成后再结束加载
    boolean delayInitLoading;
    // 是否需要上报激活统计
    boolean needsActivation;

    // 初始化进度框
    ProgressDialogTask initDialog;
    // 游戏更新的信息
    UpdateParams updateParams;

    // 安全key回调
    private Task.Callback securityKeyCallback = new SecurityKeyCallback(this);
    // 系统配置回调
    private Task.Callback sysConfigCallback = new SysConfigCallback(this);
    // 更新信息回调
    private Task.Callback gameUpdateCallback = new GameUpdateCallback(this);
    /**
     * Given to the update UI task rather than set on the chain; it may rerun initDialog.
     */
    private Task.Callback channelInitCallback = new ChannelInitCallback(this);

    public InitHandler(IEventPublisher publisher, Listener listener) {
        super(publisher, listener);
    }

    // 实现GameUpdateParamsProvider接口
    @Override
    public UpdateParams getUpdateParams() {
        // Returns null until GameUpdateCallback has stored a result.
        return updateParams;
    }

    /**
     * 构建初始化任务链
     */
    ChainTask buildInitTask(Activity activity, SDKParams params) {
        ChainTask.ChainBuilder builder = new ChainTask.ChainBuilder();

        Task imageVerifyTask = new ImageVerifyTask();
        Task configLoadTask = new ConfigLoadTask();
        Task cacheVerTask = new CacheVersionTask();
        // 初始化进度框
        initDialog = new ProgressDialogTask(activity, params);
        initDialog.setTitleRes(RHelper.getString("flysdk_init_title"));
        initDialog.setMessageRes(RHelper.getString("flysdk_init_msg"));
        // 请求安全密钥
        Task securityKeyTask = new RemoteTask<>("system.getSecurityKey", SecurityKeyResponse.class, securityKeyCallback);
        // 请求系统配置
        Task sysConfigTask = new RemoteTask<>("system.config.check", RemoteConfigTask.class, sysConfigCallback);
        Task readyTask = new ReadyTask();
        // 请求游戏更新
        Task updateCheckTask = new RemoteTask<>("res.game.check", UpdateCheckProtocol.class, gameUpdateCallback);
        // 游戏更新的UI
        Task updateUiTask = new GameUpdateUiTask(activity, this, channelInitCallback);

        // stopWhenFailed follows image verification, the security key request and the system
        // config request; the callback set last receives the result of the whole chain.
        return builder
                .append(imageVerifyTask).stopWhenFailed()
                .append(configLoadTask)
                .append(cacheVerTask)
                .append(initDialog)
                .append(securityKeyTask).stopWhenFailed()
                .append(sysConfigTask).stopWhenFailed()
                .append(readyTask)
                .append(updateCheckTask)
                .append(updateUiTask)
                .setCallback(createInitCallback(activity, initDialog, params))
                .build();
    }

    private Task.Callback<Void> createInitCallback(final Context context, final UiTask uiTask, final SDKParams params) {
        return new InitResultCallback(this, params, uiTask);
    }

    /**
     * Holds the progress dialog until event 20001 or 20002 marks it ready, or event 20015 drops it
     * unmarked; both paths clear the static finishReceiver.
     */
    private static class InitFinishReceiver extends BaseReceiver {

        private UiTask uiTask;

        public InitFinishReceiver(UiTask uiTask) {
            this.uiTask = uiTask;
        }

        @Subscribe(event = {20001, 20002})
        private void onChannelReady() {
            LogHelper.d(TAG, "Recv channel init finished.");
            // The dialog is marked ready once and the reference dropped before detaching.
            uiTask.postUiReady();
            uiTask = null;
            release();
        }

        @Subscribe(event = 20015)
        private void onDestroyEvent() {
            LogHelper.d(TAG, "Destroy event receiver.");
            release();
        }

        private void release() {
            detach();
            finishReceiver = null;
        }
    }

    /**
     * Static, so it outlives a single InitHandler; at most one receiver is held, since an existing
     * one is released before a new one is stored.
     */
    private static InitFinishReceiver finishReceiver;

    /**
     * Called only from the success path of InitResultCallback. Without delay the dialog is marked
     * ready at once. With delayInitLoading true and a receiver left from an earlier run, the old
     * one is detached and a new one is created for this dialog.
     */
    void handleInitFinished(UiTask uiTask) {
        if (delayInitLoading) {
            if (finishReceiver != null) {
                finishReceiver.release();
            }
            finishReceiver = new InitFinishReceiver(uiTask);
        } else {
            uiTask.postUiReady();
        }
    }

    @Override
    public void start(Activity activity, SDKParams params) {
        // Defaults to false when the key is absent.
        delayInitLoading = params.get("delayInitLoading", false);
        // Activation is reported only while nothing is stored under "cn.dallevan.pref.si".
        needsActivation = StringUtil.isEmpty(Prefs.RESERVERD.get("cn.dallevan.pref.si", null));
        // 启动初始化流程
        buildInitTask(activity, params).run();
    }

    // 从assets读取并解密安全配置
    private JsonObject loadSecurityConfig(Context context) {
        // Any exception from opening, reading, decrypting or parsing is printed, and the method
        // then returns null.
        try {
            InputStream is = context.getAssets().open(PathConfig.SECURITY_CONFIG.toString());
            if (is != null) {
                byte[] data = StreamUtil.readAndClose(is);
                String json = SecurityCipher.instance().decrypt(data);
                return GsonUtil.toJsonObject(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
