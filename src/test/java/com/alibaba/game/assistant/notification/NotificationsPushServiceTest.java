/*
 * Follows a push from arrival to notification tap. AssistantDataListener.onData gets the UTF-8
 * payload and, for type "001", starts NotificationsPushService with a command intent. The test
 * then builds that service itself and waits until a notification is posted. The stored
 * NotificationRecord and the posted notification are both checked, and the notification's tap
 * intent is fed to NavigatorService, which opens ACTION_LAUNCH with the target location. Other
 * message types start no service, and a showNotification command shows a record already in
 * NotificationDao, looked up by its code.
 */
package com.alibaba.game.assistant.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.accs.AssistantDataListener;
import com.alibaba.game.assistant.navigator.AGNavigator;
import com.alibaba.game.assistant.navigator.NavigatorService;
import com.selberix.framework.FrameworkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.Callable;

/**
 * A push payload from the push client becomes a stored record and a system notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class NotificationsPushServiceTest {

    /**
     * The string id "42" becomes the record code and the notification id, and the string startTime
     * "1000" becomes validStart 1000. The summary becomes the notification's content text.
     */
    private static final String PAYLOAD = "{\"type\":\"001\",\"data\":{\"id\":\"42\",\"subtype\":2,\"title\":\"新服开启\","
            + "\"summary\":\"今晚八点\",\"targetLocation\":\"http://127.0.0.1/news/42\",\"startTime\":\"1000\",\"endTime\":\"2000\"}}";

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Shadow of the system NotificationManager, used to count notifications and fetch them by
        // id.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Idles the looper so the listener's work runs, then returns the service it started, or null
     * when none was started.
     */
    private Intent push(String payload) throws Exception {
        new AssistantDataListener().onData("brivovia_assistant", null, "1", payload.getBytes("UTF-8"), null);
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedService();
    }

    /**
     * The service is built from the command and driven by hand. Polling for a first notification
     * means storing and posting have both finished before any assertion runs.
     */
    private void runService(Intent intent) throws Exception {
        Robolectric.buildService(NotificationsPushService.class, intent).create().startCommand(0, 1);
        FrameworkTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notifications.size() > 0;
            }
        });
    }

    @Test
    public void op001PushIsStoredAndShownAndItsTapOpensTheTarget() throws Exception {
        Intent command = push(PAYLOAD);
        // This extra names the command the service is to carry out.
        assertEquals("message_get_notice_list_text", command.getStringExtra("bundle_push_msg_action"));
        runService(command);

        // The record is found by the code taken from the payload's id.
        NotificationRecord record = NotificationDao.getInstance().queryByCode(42);
        assertEquals("新服开启", record.title);
        assertEquals("http://127.0.0.1/news/42", record.url);
        assertEquals(1000, record.validStart);

        Notification notification = notifications.getNotification(42);
        assertEquals("今晚八点", shadowOf(notification).getContentText().toString());
        // The pending intent's saved intent is what a tap would send; it is delivered to
        // NavigatorService by hand.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildService(NavigatorService.class, tap).create().startCommand(0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AGNavigator.ACTION_LAUNCH, opened.getAction());
        // The target is handed on unchanged under the app's extra key, spelt "targert".
        assertEquals("http://127.0.0.1/news/42", opened.getStringExtra("notifications_targert_location"));
    }

    @Test
    public void otherMessageTypesStartNoService() throws Exception {
        // Only the type field contains "001" (startTime "1000" and endTime "2000" do not), so only
        // the type changes and no service is expected.
        assertNull(push(PAYLOAD.replace("001", "002")));
    }

    @Test
    public void showNotificationCommandShowsAStoredRecordByItsCode() throws Exception {
        // Code 7 is both the key for the lookup and the notification id checked below; the first
        // string is the expected title.
        NotificationDao.getInstance().insert(new NotificationRecord(7, 1, "预约提醒", "游戏已上线", 0,
                "http://127.0.0.1/game/7", 0, 0, 0, "", "", ""));
        Intent intent = new Intent("com.alibaba.game.assistant.notifications.showNotification");
        // The extra key must match the service's spelling, "notifictionsCode".
        intent.putExtra("notifictionsCode", 7);
        runService(intent);
        assertEquals("预约提醒", shadowOf(notifications.getNotification(7)).getContentTitle().toString());
    }
}
