package com.alibaba.game.assistant.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.brivovia.library.env.AppEnvironment;

import com.alibaba.game.assistant.navigator.NavigatorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.DownloadServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    private final byte[] file = new byte[100 * 1024];
    private Application app;
    private DownloadServer server;
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final CountDownLatch finished = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) (i * 7);
        }
        server = new DownloadServer(file);
        app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().setContext(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SimpleDownloadRecord record(String path, String headMd5) {
        return new SimpleDownloadRecord(7, "Game", server.url(path), file.length, headMd5, "crc");
    }

    private String headMd5(int size) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(java.util.Arrays.copyOf(file, size))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private final IDownloadStateChangeNotifier page = new IDownloadStateChangeNotifier() {
        public void onPrepare() {
            events.add("prepare");
        }

        public void onProgressUpdate(long downloadedBytes, long fileLength, long speed) {
            if (downloadedBytes == fileLength) {
                events.add("progress:" + downloadedBytes);
            }
        }

        public void onComplete(long downloadedBytes, long fileLength, long totalTimeInSeconds, String uri) {
            events.add("complete:" + downloadedBytes + ":" + uri);
            finished.countDown();
        }

        public void onError(long downloadedBytes, int errorCode) {
            events.add("error:" + errorCode);
            finished.countDown();
        }
    };

    private Notification notification(SimpleDownloadRecord record) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(record.notificationId);
    }

    @Test
    public void downloadReportsToThePageAndTheNotificationThenStartsTheInstall() throws Exception {
        SimpleDownloadRecord record = record("/redirect", headMd5(DownloadManager.HASH_SIZE));
        DownloadHelper.addTask(record, page);
        assertTrue(finished.await(10, TimeUnit.SECONDS));

        File saved = new File(record.filePath);
        assertEquals("[prepare, progress:102400, complete:102400:file://" + saved.getPath() + "]", events.toString());
        assertArrayEquals(file, Files.readAllBytes(saved.toPath()));
        assertEquals("bytes=0-1", server.ranges.get(0));

        // a tap on the notification reaches NavigatorService with the record in state 3
        Intent tap = shadowOf(notification(record).contentIntent).getSavedIntent();
        assertEquals(NavigatorService.class.getName(), tap.getComponent().getClassName());
        Bundle bundle = tap.getBundleExtra(InstallManager.INSTALL_ACTION);
        assertEquals(3, bundle.getInt("state"));
        assertEquals(record.filePath, ((SimpleDownloadRecord) bundle.getParcelable("SimpleDownloadRecord")).filePath);

        Intent install = shadowOf(app).getNextStartedService();
        assertEquals(InstallManager.INSTALL_ACTION, install.getStringExtra("action_type"));
    }

    @Test
    public void hijackedDataAndWrongHeadFailWithTheEngineCode() throws Exception {
        SimpleDownloadRecord record = record("/file", "00000000000000000000000000000000");
        DownloadHelper.addTask(record, page);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals("error:302", events.get(events.size() - 1));
        assertEquals(app.getString(com.alibaba.game.assistant.R.string.download_notification_error, 302),
                shadowOf(notification(record)).getContentText().toString());
        assertTrue(shadowOf(app).getNextStartedService() == null);
    }

    @Test
    public void partialFileIsContinuedFromItsSavedBytes() throws Exception {
        SimpleDownloadRecord record = record("/file", "");
        File dir = app.getExternalFilesDir("download");
        dir.mkdirs();
        FileOutputStream partial = new FileOutputStream(new File(dir, Integer.toHexString(record.downloadId) + ".apk.tmp"));
        partial.write(file, 0, 40000);
        partial.close();

        DownloadHelper.addTask(record, page);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertArrayEquals(file, Files.readAllBytes(new File(record.filePath).toPath()));
        assertEquals("bytes=40000-", server.ranges.get(server.ranges.size() - 1));
    }
}
