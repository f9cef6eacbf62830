/*
 * Runs the downloadGame bridge call against a local DownloadServer that serves a 64 KB body. The
 * page's request names the package, the server URL and the file length, and the app reports
 * progress back as evaluated JavaScript. The test collects each distinct script in turn until one
 * mentions onComplete. It then checks that the first answer is a successful onPrepare for callback
 * 6 and that the last is onComplete with the full length.
 */
package cn.brivovia.uikit.browser;

import android.os.Looper;
import android.webkit.WebView;

import cn.brivovia.library.env.AppEnvironment;
import cn.brivovia.uikit.webview.AGWebView;
import cn.brivovia.uikit.webview.bridge.JsBridgeTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.DownloadServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadGameTest {

    private DownloadServer server;
    private AGWebView view;

    @Before
    public void setUp() throws Exception {
        AppEnvironment.getInstance().setContext(RuntimeEnvironment.getApplication());
        // 64 * 1024 = 65536 bytes, the same fileLength the request declares.
        server = new DownloadServer(new byte[64 * 1024]);
        view = new AGWebView(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stops the server so that each test starts with a fresh one.
        server.stop();
    }

    @Test
    public void downloadReportsItsStatesToThePage() throws Exception {
        String url = server.url("/file");
        JsBridgeTest.prompt(view, "jsbridge://GameAssistantClient:6/downloadGame?{\"pkgId\":7,\"pkgName\":\"com.game.seven\","
                + "\"url\":\"" + url + "\",\"fileLength\":65536}");

        List<String> answers = new ArrayList<>();
        // At most 1000 rounds of about 10 ms, stopping early once the latest answer contains
        // onComplete.
        for (int i = 0; i < 1000 && (answers.isEmpty() || !answers.get(answers.size() - 1).contains("onComplete")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = shadowOf((WebView) view).getLastEvaluatedJavascript();
            // A script is kept only if it differs from the previous answer, since the shadow keeps
            // returning the last script evaluated.
            if (script != null && (answers.isEmpty() || !answers.get(answers.size() - 1).equals(script))) {
                answers.add(script);
            }
            Thread.sleep(10);
        }
        String last = answers.get(answers.size() - 1);
        assertTrue(answers.toString(), answers.get(0).contains("onCallback('6', '{\"success\":true,\"msg\":\"onPrepare\""));
        assertTrue(answers.toString(), last.contains("\"msg\":\"onComplete\"") && last.contains("\"fileLength\":65536"));
    }
}
