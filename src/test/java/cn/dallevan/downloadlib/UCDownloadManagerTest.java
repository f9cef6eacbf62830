/*
 * Drives UCDownloadManager against a local DownloadServer that serves a 100 KiB pattern, and
 * records each ITaskStateEvent callback as a string in events. Each test creates a task from param
 * and starts or resumes it. It then waits on the finished latch, which onComplete or onError
 * counts down, and compares the saved file with the served bytes. The cases cover redirects and
 * the range probe, resuming from a partial .tmp file, and a hijacked answer with and without an
 * HTTPS address. They also cover pausing while a body without range support is being read, and the
 * order of blocks that lie far apart.
 */
package cn.dallevan.downloadlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.DownloadServer;

@RunWith(RobolectricTestRunner.class)
public class UCDownloadManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 100 * 1024 = 102400 bytes, the length expected in the length, progress and complete events.
     */
    private final byte[] file = new byte[100 * 1024];
    private DownloadServer server;
    /**
     * Copy-on-write because callbacks can come from download threads while the test thread reads
     * the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    /**
     * The count is 1, so the first onComplete or onError releases the wait and later countDown
     * calls have no effect.
     */
    private final CountDownLatch finished = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < file.length; i++) {
            // i * 31 is truncated to a byte, so neighbouring bytes differ and most shifted or
            // misplaced ranges would not match the source.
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
        // mFilePath ends with the separator and mFileName is set on its own; the result is
        // game.apk in the folder root, which saved() reads.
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
                // Logs only the final update, because the number of intermediate progress calls
                // varies from run to run.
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

    /**
     * httpsUrl goes to createTask; the tests pass null when there is no second address.
     */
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
        // The events and saved bytes show that the redirect from /redirect was followed to the
        // file.
        start(param("/redirect"), null);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals("[prepare, length:0/102400, progress:102400, complete:102400]", events.toString());
        assertArrayEquals(file, saved());
        // The first request asks for bytes 0-1, a two-byte probe of whether the server honours
        // ranges.
        assertEquals("bytes=0-1", server.ranges.get(0));
    }

    @Test
    public void resumeContinuesFromTheSavedBytes() throws Exception {
        // A 40000-byte partial download, written as game.apk.tmp next to where game.apk will be
        // saved.
        FileOutputStream partial = new FileOutputStream(new File(folder.getRoot(), "game.apk.tmp"));
        partial.write(file, 0, 40000);
        partial.close();
        long taskId = UCDownloadManager.getInstance().createTask(param("/file"), null);
        // resumeTask is used instead of startTask and must return true.
        assertTrue(UCDownloadManager.getInstance().resumeTask(taskId));
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertArrayEquals(file, saved());
        // The request after the first one asks from byte 40000 to the end, so only the missing
        // 62400 bytes are fetched.
        assertEquals("bytes=40000-", server.ranges.get(1));
        // downloadedBytes starts at the saved length, 40000 of 102400.
        assertTrue(events.contains("length:40000/102400"));
    }

    @Test
    public void hijackedPageFailsWith302UnlessTheHttpsAddressServesTheFile() throws Exception {
        long taskId = start(param("/hijack"), null);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        TaskInfo info = new TaskInfo();
        UCDownloadManager.getInstance().getTaskInfo(taskId, info);
        // The hijacked answer is reported in the task info as error code 302, and error is the
        // last event.
        assertEquals(302, info.mErrorCode);
        assertEquals("error", events.get(events.size() - 1));

        events.clear();
        // The same path with the https address set must complete with the bytes served at /file.
        start(param("/hijack"), server.url("/file"));
        // Polls up to 100 times at 50 ms, about 5 seconds, because finished was already counted
        // down by the first run.
        for (int i = 0; i < 100 && !events.contains("complete:102400"); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(file, saved());
    }

    @Test
    public void pauseWhileReadingABodyWithoutRangesSendsNoFurtherRequest() throws Exception {
        final CountDownLatch sent = new CountDownLatch(1);
        final CountDownLatch paused = new CountDownLatch(1);
        final AtomicInteger requests = new AtomicInteger();
        // A JDK HttpServer on a free local port whose handler never looks at Range headers.
        HttpServer noRanges = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noRanges.createContext("/file", exchange -> {
            requests.incrementAndGet();
            // Announces 1000 bytes but sends only 500, then blocks until the pause has been issued
            // or 5 seconds pass.
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write(file, 0, 500);
            exchange.getResponseBody().flush();
            sent.countDown();
            try {
                paused.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.getResponseBody().write(file, 500, 500);
            exchange.close();
        });
        noRanges.start();
        TaskParam param = param("/file");
        param.mUrl = "http://127.0.0.1:" + noRanges.getAddress().getPort() + "/file";
        long taskId = start(param, null);
        assertTrue(sent.await(5, TimeUnit.SECONDS));
        // Gives the client time to read the first 500 bytes before pausing.
        Thread.sleep(200);
        UCDownloadManager.getInstance().pauseTask(taskId);
        paused.countDown();
        // Leaves time for any further request to arrive, which requests would then count.
        Thread.sleep(500);
        noRanges.stop(0);
        // Exactly one request is expected, so the pause must not have triggered another fetch.
        assertEquals(1, requests.get());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void blocksFarApartKeepTheirOrder() throws Exception {
        // Block and OffsetComparator are reached by name through reflection.
        Class<Object> block = (Class<Object>) Class.forName("cn.dallevan.downloadlib.logic.SegmentPool$Block");
        Object first = ReflectionHelpers.callConstructor(block);
        Object far = ReflectionHelpers.callConstructor(block);
        // 3L << 30 is 3221225472, above Integer.MAX_VALUE (2147483647), so the comparison must
        // hold for offsets more than 2^31 apart.
        ReflectionHelpers.setField(far, "offset", 3L << 30);
        Comparator<Object> byOffset = (Comparator<Object>) ReflectionHelpers.callConstructor(
                Class.forName("cn.dallevan.downloadlib.logic.OffsetComparator"),
                ClassParameter.from(Class.forName("cn.dallevan.downloadlib.logic.Downloader"), null));
        assertTrue(byOffset.compare(first, far) < 0);
    }
}
