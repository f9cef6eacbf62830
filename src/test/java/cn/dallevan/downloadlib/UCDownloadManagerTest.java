package cn.dallevan.downloadlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.dallevan.downloadlib.parameter.ITaskStateEvent;
import cn.dallevan.downloadlib.parameter.TaskInfo;
import cn.dallevan.downloadlib.parameter.TaskParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.DownloadServer;

@RunWith(RobolectricTestRunner.class)
public class UCDownloadManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final byte[] file = new byte[100 * 1024];
    private DownloadServer server;
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final CountDownLatch finished = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) (i * 31);
        }
        server = new DownloadServer(file);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TaskParam param(String path) {
        TaskParam param = new TaskParam();
        param.mFilePath = folder.getRoot().getPath() + File.separator;
        param.mFileName = "game.apk";
        param.mUrl = server.url(path);
        param.mTaskStateEvent = new ITaskStateEvent() {
            public void onRetry(int times, int seconds) {
                events.add("retry");
            }

            public void onReceiveFileLength(long downloadedBytes, long fileLength) {
                events.add("length:" + downloadedBytes + "/" + fileLength);
            }

            public void onProgressUpdate(long downloadedBytes, long fileLength, long speed) {
                if (downloadedBytes == fileLength) {
                    events.add("progress:" + downloadedBytes);
                }
            }

            public void onPrepare() {
                events.add("prepare");
            }

            public void onPause() {
                events.add("pause");
            }

            public void onError(long retryTimes, Throwable error, int httpCode) {
                events.add("error");
                finished.countDown();
            }

            public void onComplete(long downloadedBytes, long fileLength, long costMillis) {
                events.add("complete:" + downloadedBytes);
                finished.countDown();
            }
        };
        return param;
    }

    private long start(TaskParam param, String httpsUrl) {
        long taskId = UCDownloadManager.getInstance().createTask(param, httpsUrl);
        UCDownloadManager.getInstance().startTask(taskId);
        return taskId;
    }

    private byte[] saved() throws Exception {
        return Files.readAllBytes(new File(folder.getRoot(), "game.apk").toPath());
    }

    @Test
    public void downloadFollowsRedirectProbesRangeAndReportsProgress() throws Exception {
        start(param("/redirect"), null);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals("[prepare, length:0/102400, progress:102400, complete:102400]", events.toString());
        assertArrayEquals(file, saved());
        assertEquals("bytes=0-1", server.ranges.get(0));
    }

    @Test
    public void resumeContinuesFromTheSavedBytes() throws Exception {
        FileOutputStream partial = new FileOutputStream(new File(folder.getRoot(), "game.apk.tmp"));
        partial.write(file, 0, 40000);
        partial.close();
        long taskId = UCDownloadManager.getInstance().createTask(param("/file"), null);
        assertTrue(UCDownloadManager.getInstance().resumeTask(taskId));
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertArrayEquals(file, saved());
        assertEquals("bytes=40000-", server.ranges.get(1));
        assertTrue(events.contains("length:40000/102400"));
    }

    @Test
    public void hijackedPageFailsWith302UnlessTheHttpsAddressServesTheFile() throws Exception {
        long taskId = start(param("/hijack"), null);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        TaskInfo info = new TaskInfo();
        UCDownloadManager.getInstance().getTaskInfo(taskId, info);
        assertEquals(302, info.mErrorCode);
        assertEquals("error", events.get(events.size() - 1));

        events.clear();
        start(param("/hijack"), server.url("/file"));
        for (int i = 0; i < 100 && !events.contains("complete:102400"); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(file, saved());
    }
}
