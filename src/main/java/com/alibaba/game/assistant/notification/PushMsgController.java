/*
 * Listens for the push message event and forwards matching payloads to NotificationsPushService.
 * handleMessage takes the PushMessage from the bundle and forwards it only when its msgType equals
 * expectedMsgType. It starts the service with the push-text action and the message as extras;
 * NotificationIntentTask reads that action and the same message key. The static helpers post a
 * built Notification through the system notification manager.
 */
package com.alibaba.game.assistant.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.brivovia.library.stat.event.StatEvent;
import cn.brivovia.library.stat.event.StatReporter;

import com.alibaba.game.assistant.MainApp;
import com.selberix.framework.basic.IResultListener;
import com.selberix.framework.basic.RegisterMessages;

@RegisterMessages({ "push_msg_send_message_event" })
public class PushMsgController extends com.selberix.framework.basic.BaseController {
    public static final String KEY_MSG_TYPE = "msg_type";
    public static final String KEY_MSG_ACT = "msg_act";
    public static final String KEY_MSG_CODE = "msg_code";

    // Mutable and static, so changing it affects every controller; by default only messages whose
    // msgType is exactly OP001 are forwarded.
    public static String expectedMsgType = "OP001";

    private static final cn.brivovia.library.stat.log.Logger LOG = cn.brivovia.library.stat.log.Logger.getLogger(PushMsgController.class.getName());

    @Override
    public void handleMessage(String msg, Bundle data, IResultListener resultToSender) {
        if ("push_msg_send_message_event".equals(msg)) {
            if (data != null) {
                PushMessage message = null;
                try {
                    message = data.getParcelable("bundle_push_msg_message");
                } catch (Throwable ignored) {}
                if (message != null) {
                    LOG.debug(message.toString(), new Object[0]);
                    if (expectedMsgType.equals(message.msgType)) {
                        startPushService("message_get_notice_list_text", message);
                    }
                }
            }
        }
    }

    private void startPushService(String action, PushMessage message) {
        try {
            Context context = getContext();
            // Falls back to the application context when the controller has none.
            if (context == null) {
                context = getEnvironment().getApplicationContext();
            }
            if (context != null) {
                Intent service = new Intent(context, NotificationsPushService.class);
                service.putExtra("bundle_push_msg_action", action);
                service.putExtra("bundle_push_msg_message", message);
                context.startService(service);
            }
        } catch (Exception e) {
            StatEvent stat = StatEvent.create("action_agoo_handle_error");
            // Reports the failure as a stat event whose value joins the msgType and the exception
            // message with no separator.
            stat.put("msg_type", message.msgType + e.getMessage());
            StatReporter.report("ctBase", stat);
        }
    }

    public static NotificationManager getNotificationManager() {
        // The literal notification is the value of Context.NOTIFICATION_SERVICE.
        return (NotificationManager)MainApp.getInstance().getSystemService("notification");
    }

    public static void showNotification(int id, Notification notification) {
        try {
            // Posting with an id that is already shown replaces that notification; runtime errors
            // are logged, not thrown.
            getNotificationManager().notify(id, notification);
        } catch (RuntimeException e) {
            LOG.error(e);
        }
    }
}
