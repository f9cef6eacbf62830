/*
 * Shows a non-cancelable exit confirmation on the UI thread, with a message from the exitConfig
 * system config or a default. Each button logs a click statistic and answers the listener with
 * onSuccess and an exitStatus in the params; any failure while building or showing answers
 * onFailed.
 */
package cn.dallevan.ftimpl.exit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.constant.IntConstants;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.BizHandler;

/**
 * 退出弹窗：确认退出回调 exitStatus 10201，继续游戏回调 10202
 */
public class ExitHandler extends BizHandler {

    public ExitHandler(IEventPublisher eventPublisher, Listener listener) {
        super(eventPublisher, listener);
    }

    @Override
    public void start(final Activity activity, final SDKParams params) {
        // Posted so the dialog is created on the UI thread even when start is called from
        // elsewhere.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    showDialog(activity, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(params);
                }
            }
        });
    }

    private void showDialog(Activity activity, final SDKParams params) {
        IExitConfig config = SystemConfig.getInstance().get(IExitConfig.class);
        // A missing config object or an empty message falls back to the built-in text.
        String message = config == null ? null : config.getMessage();
        // Not cancelable, so the back key and outside taps are ignored and only the two buttons
        // close the dialog and answer the listener.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(StringUtil.isEmpty(message) ? "确定要退出游戏吗？" : message)
                .setCancelable(false)
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogHelper.statSucc(BizStat.QUIT_CONFIRM_CLICK);
                        // The value returned by params.put is what the listener receives.
                        listener.onSuccess(params.put("exitStatus", IntConstants.FT_EXIT_CONFIRMED));
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogHelper.statSucc(BizStat.QUIT_CONTINUE_CLICK);
                        listener.onSuccess(params.put("exitStatus", IntConstants.FT_EXIT_CANCELED));
                    }
                })
                .create();
        dialog.show();
        // The show statistic is logged only after show returned; a failure in show skips it.
        LogHelper.statSucc(BizStat.QUIT_SHOW);
    }
}
