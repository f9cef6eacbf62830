/*
 * Drives GameAssistantBridge.downloadGame against a DownloadServer serving a 100 KiB patterned
 * file, collects the page callbacks into answers and releases a latch at the first final answer.
 * Each test builds the request and waits for onComplete or onError. It then checks the saved file,
 * the Range headers the server saw, the answers, the notification and the install step. The last
 * test writes a partial temp file beforehand to check that the engine resumes from its length.
 */
package com.alibaba.game.assistant.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.brivovia.uikit.browser.GameAssistantBridge;
import cn.brivovia.uikit.webview.bridge.JsCallback;

import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.navigator.AGNavigator;
import com.alibaba.game.assistant.navigator.NavigatorService;
import com.selberix.framework.FrameworkTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.DownloadServer;

/**
 * downloadGame from the page: the engine fetches from the stand-in server, the page and the
 * notification hear of it, and a tap on the notification goes to the installer's route.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class DownloadGameTest {

    /**
     * Filled in setUp with (byte)(i * 7), so neighbouring offsets differ and data written at a
     * wrong offset would not compare equal.
     */
    private final byte[] file = new byte[100 * 1024];
    private Application app;
    private ShadowNotificationManager notifications;
    private DownloadServer server;
    /** What the page is answered: "msg data". */
    private final List<String> answers = new CopyOnWriteArrayList<String>();
    /**
     * One count, released by the first answer that is neither onPrepare nor onProgressUpdate, that
     * is onComplete or onError; later final answers change nothing.
     */
    private final CountDownLatch finished = new CountDownLatch(1);

    /**
     * respond is called from the download engine, so answers is a copy-on-write list the test
     * thread can read while it grows.
     */
    private final JsCallback page = new JsCallback(null, "5") {
        @Override
        public void respond(boolean success, String msg, String data) {
            answers.add(msg + " " + data);
            if (!msg.equals("onPrepare") && !msg.equals("onProgressUpdate")) {
                finished.countDown();
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) (i * 7);
        }
        server = new DownloadServer(file);
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SimpleDownloadRecord downloadGame(String path, String headMd5) throws Exception {
        // The same values go into the request and the returned record, so the record carries the
        // downloadId and notificationId the test uses to find the engine's file and notification.
        JSONObject data = new JSONObject().put("pkgId", 7).put("pkgName", "Game").put("url", server.url(path))
                .put("fileLength", file.length).put("headMd5", headMd5).put("tailCrc", "crc");
        GameAssistantBridge.downloadGame(null, data, page);
        // Waits up to 10 s for a final answer; on timeout this assert fails before any other check
        // runs.
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        return new SimpleDownloadRecord(7, "Game", server.url(path), file.length, headMd5, "crc");
    }

    private JSONObject answer(int index) throws Exception {
        // A negative index counts from the end, so -1 is the last answer; the JSON is everything
        // after the first space, which works because the messages seen here contain no spaces.
        String answer = answers.get(index < 0 ? answers.size() + index : index);
        return new JSONObject(answer.substring(answer.indexOf(' ') + 1));
    }

    private String headMd5() throws Exception {
        StringBuilder hex = new StringBuilder();
        // Lowercase hex MD5 of the first DownloadManager.HASH_SIZE bytes; Arrays.copyOf pads with
        // zeros if HASH_SIZE exceeds the file, and the result is 32 hex digits either way.
        for (byte b : MessageDigest.getInstance("MD5").digest(Arrays.copyOf(file, DownloadManager.HASH_SIZE))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void downloadReachesThePageTheNotificationAndTheInstaller() throws Exception {
        SimpleDownloadRecord record = downloadGame("/redirect", headMd5());
        // The finished file sits in the app's external download directory, named by the hex of
        // downloadId plus .apk.
        File saved = new File(app.getExternalFilesDir("download"), Integer.toHexString(record.downloadId) + ".apk");
        assertArrayEquals(file, Files.readAllBytes(saved.toPath()));
        // The first request the server saw, reached through the /redirect path, asked for the
        // Range of bytes 0-1.
        assertEquals("bytes=0-1", server.ranges.get(0));

        assertTrue(answers.get(0).startsWith("onPrepare "));
        // The second-to-last answer is the final progress report, which must count every byte.
        assertEquals(file.length, answer(-2).getLong("downloadedBytes"));
        assertTrue(answers.get(answers.size() - 1).startsWith("onComplete "));
        // the page matches the completion to its download by the url it asked for
        assertEquals(server.url("/redirect"), answer(-1).getString("url"));

        // the install starts on its own, and a tap on the notification also leads there
        final Intent[] install = new Intent[1];
        // The install service is started asynchronously, so waitFor polls until one appears.
        FrameworkTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                install[0] = shadowOf(app).getNextStartedService();
                return install[0] != null;
            }
        });
        assertEquals(InstallManager.INSTALL_ACTION, install[0].getStringExtra("action_type"));
        Notification done = notifications.getNotification(record.notificationId);
        assertEquals(app.getString(R.string.download_notification_complete), shadowOf(done).getContentText().toString());

        // The notification's PendingIntent is replayed into NavigatorService by hand, which must
        // start the launch activity carrying the record with the saved path and must remove the
        // notification.
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        Robolectric.buildService(NavigatorService.class, tap).create().startCommand(0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AGNavigator.ACTION_LAUNCH, opened.getAction());
        SimpleDownloadRecord carried = opened.getBundleExtra(InstallManager.INSTALL_ACTION).getParcelable("SimpleDownloadRecord");
        assertEquals(saved.getPath(), carried.filePath);
        assertNull(notifications.getNotification(record.notificationId));
    }

    @Test
    public void dataNotMatchingTheHeadMd5FailsWithTheEngineCode() throws Exception {
        SimpleDownloadRecord record = downloadGame("/file", "00000000000000000000000000000000");
        assertTrue(answers.get(answers.size() - 1).startsWith("onError "));
        // 302 is the engine's code for this failure, passed both to the page and into the
        // notification text, and no install service is started.
        assertEquals(302, answer(-1).getInt("errorCode"));
        assertEquals(app.getString(R.string.download_notification_error, 302),
                shadowOf(notifications.getNotification(record.notificationId)).getContentText().toString());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void partialFileIsContinuedFromItsSavedBytes() throws Exception {
        String url = server.url("/file");
        File dir = app.getExternalFilesDir("download");
        // A temp file holding the first 40000 bytes is written where the engine keeps partial data
        // for this url, named by the hex of url.hashCode() plus .apk.tmp.
        FileOutputStream partial = new FileOutputStream(new File(dir, Integer.toHexString(url.hashCode()) + ".apk.tmp"));
        partial.write(file, 0, 40000);
        partial.close();

        SimpleDownloadRecord record = downloadGame("/file", "");
        assertArrayEquals(file, Files.readAllBytes(new File(dir, Integer.toHexString(record.downloadId) + ".apk").toPath()));
        // The last request's Range starting at 40000 shows the engine continued from the saved
        // bytes, and the full comparison above shows they were joined correctly.
        assertEquals("bytes=40000-", server.ranges.get(server.ranges.size() - 1));
    }
}
