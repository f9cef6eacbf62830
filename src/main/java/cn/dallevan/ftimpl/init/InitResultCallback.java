/*
 * Receives the overall outcome of the init chain. Both paths report the activation statistic when
 * InitHandler.needsActivation is set, then hand the SDKParams to the handler's listener. Failure
 * marks the progress dialog ready at once, whatever delayInitLoading says. Success adds the system
 * config to params and leaves the dialog to handleInitFinished.
 */
package cn.dallevan.ftimpl.init;

import cn.dallevan.base.config.SystemConfig;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.task.UiTask;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.log.cache.AcLogFacade;

// 流程总的结果回调
class InitResultCallback implements Task.Callback<Void> {

    final InitHandler initHandler;
    final SDKParams params;
    final UiTask uiTask;

    InitResultCallback(InitHandler handler, SDKParams params, UiTask uiTask) {
        this.initHandler = handler;
        this.params = params;
        this.uiTask = uiTask;
    }

    // 失败会执行到
    @Override
    public void onFailed(Void value) {
        handleInitFailure(value);
    }

    // 成功会执行到
    @Override
    public void onSuccess(Void value) {
        handleInitSuccess(value);
    }

    public void handleInitFailure(Void res) {
        LogHelper.i("InitHandler", "init failed");

        // params gets a "reason" entry only when activation is reported; otherwise the listener
        // sees params without it.
        if (initHandler.needsActivation) {
            if (res != null) {
                LogHelper.stat(BizStat.ACTIVATE)
                        .put("reason", res.toString())
                        .fail()
                        .commit();
                params.put("reason", res.toString());
            } else {
                LogHelper.statFail(BizStat.ACTIVATE);
                params.put("reason", "\u672a\u77e5\u521d\u59cb\u5316\u8fc7\u7a0b\u4e2d\u51fa\u9519");
            }
        }

        // The dialog is marked ready before the listener hears of the failure.
        uiTask.postUiReady();
        initHandler.listener.onFailed(params);
    }

    public void handleInitSuccess(Void res) {
        LogHelper.i("InitHandler", "init success");

        if (initHandler.needsActivation) {
            LogHelper.statSucc(BizStat.ACTIVATE);
        }

        // Parsing the config's JSON text yields a separate object, so removing "route" leaves the
        // config held by SystemConfig intact; the rest goes into params under "ex" as a string.
        JsonObject config = SystemConfig.instance().getConfig();
        if(config!=null){
            JsonObject extra = GsonUtil.toJsonObject(config.toString());
            if(extra!=null){
                extra.remove("route");
                params.put("ex",extra.toString());
            }
        }

        AcLogFacade.loadIntervals();
        // The dialog is handed over before the listener is told of success.
        initHandler.handleInitFinished(uiTask);
        initHandler.listener.onSuccess(params);
    }
}
