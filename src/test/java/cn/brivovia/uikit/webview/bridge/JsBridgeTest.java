package cn.brivovia.uikit.webview.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;

import cn.brivovia.library.env.AppEnvironment;
import cn.brivovia.library.navigator.INavigator;
import cn.brivovia.library.navigator.NavigatorManager;
import cn.brivovia.uikit.browser.TabParam;
import cn.brivovia.uikit.browser.TabParamList;
import cn.brivovia.uikit.webview.AGWebView;
import cn.brivovia.uikit.webview.AGWebViewClient;
import cn.brivovia.uikit.webview.init.DefaultWebChromeClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private AGWebView view;

    @Before
    public void setUp() {
        // AppEnvironment gets the application context before the view is built, so every test
        // starts with it set.
        AppEnvironment.getInstance().setContext(RuntimeEnvironment.getApplication());
        view = new AGWebView(RuntimeEnvironment.getApplication());
    }

    /** The page's prompt(message), as the web view hands it to its chrome client. */
    public static String prompt(AGWebView view, String message) {
        final AtomicReference<String> answer = new AtomicReference<>();
        // The receiver does nothing, and only confirm is overridden, so a confirmed value is the
        // only thing recorded.
        JsPromptResult result = new JsPromptResult(new JsPromptResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(android.webkit.JsResult r) {
            }
        }) {
            @Override
            public void confirm(String value) {
                answer.set(value);
            }
        };
        // The client is read back from the shadow, so this cast fails if the view installed any
        // other chrome client.
        DefaultWebChromeClient client = (DefaultWebChromeClient) shadowOf(view).getWebChromeClient();
        // onJsPrompt must return true, meaning the client handled the prompt itself.
        assertTrue(client.onJsPrompt(view, "http://h5.test/", message, "", result));
        return answer.get();
    }

    @Test
    public void setupGivesSettingsClientsBridgeAndUserAgent() {
        WebSettings settings = view.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        String ua = settings.getUserAgentString();
        // The user agent is a fixed prefix with the platform release, then the package name
        // directly after the Safari token with no space, then the client's own fields. The regex
        // only checks that the si, ch, ss and nt fields appear in that order and that nt is not
        // empty.
        assertTrue(ua, ua.startsWith("Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; "));
        assertTrue(ua, ua.contains("Mobile Safari/535.19" + view.getContext().getPackageName() + "/"));
        assertTrue(ua, ua.contains("; GameAssistantClient/android ve/"));
        assertTrue(ua, ua.matches(".* si/.* ch/.* ss/.* nt/.+"));

        ShadowWebView shadow = shadowOf(view);
        assertTrue(shadow.getJavascriptInterface("JSBridge") instanceof JSInterface);
        assertTrue(shadow.getWebViewClient() instanceof AGWebViewClient);
        // methodMap is keyed by client name and then by action name. getEnv is exposed to pages,
        // while init is not.
        assertTrue(JsBridge.methodMap.get("GameAssistantClient").containsKey("getEnv"));
        assertFalse(JsBridge.methodMap.get("GameAssistantClient").containsKey("init"));
    }

    @Test
    public void promptRunsActionAndAnswers() {
        // The :1 after the client name is a callback id, but getEnv still answers synchronously
        // through the prompt. The next line shows the id can be left out. An unknown key answers
        // null instead of failing.
        assertEquals("3.0.0", prompt(view, "jsbridge://GameAssistantClient:1/getEnv?{\"key\":\"jsbVer\"}"));
        assertEquals(Build.MODEL, prompt(view, "jsbridge://GameAssistantClient/getEnv?{\"key\":\"model\"}"));
        assertNull(prompt(view, "jsbridge://GameAssistantClient:2/getEnv?{\"key\":\"no_such_key\"}"));

        // setNavTitle's answer is not checked. Its effect shows up as the view's title.
        prompt(view, "jsbridge://GameAssistantClient:3/setNavTitle?{\"value\":\"礼包\"}");
        assertEquals("礼包", view.getTitle());
    }

    @Test
    public void emptyMalformedOrUnknownMessagesAnswerNull() {
        // Each of these answers null: an empty message, one without the jsbridge scheme, JSON cut
        // off mid-object, an action not in the map, and a client not in the map.
        assertNull(prompt(view, ""));
        assertNull(prompt(view, "hello"));
        assertNull(prompt(view, "jsbridge://GameAssistantClient:1/getEnv?{\"key\""));
        assertNull(prompt(view, "jsbridge://GameAssistantClient:1/noSuchAction?{}"));
        assertNull(prompt(view, "jsbridge://OtherClient:1/getEnv?{\"key\":\"model\"}"));
    }

    @Test
    public void callbackAnswersReachThePage() {
        // getApiList with callback id 7 answers through evaluated script. JSBridge.onCallback gets
        // the quoted id and the JSON result in single quotes, with success true and the action
        // names under data.
        prompt(view, "jsbridge://GameAssistantClient:7/getApiList?{}");
        String script = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback('7', '{"));
        assertTrue(script, script.contains("\"success\":true"));
        assertTrue(script, script.contains("\"data\":[") && script.contains("\"getEnv\""));

        // insertCalendar with only a title is answered with success false and a "Params is error!"
        // message, still through the callback with id 8.
        prompt(view, "jsbridge://GameAssistantClient:8/insertCalendar?{\"title\":\"开服\"}");
        script = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback('8', "));
        assertTrue(script, script.contains("\"success\":false") && script.contains("Params is error!"));
    }

    @Test
    public void javascriptInterfaceRunsOnMainThread() throws Exception {
        // JSInterface is the object registered under the name JSBridge. callNative is the entry a
        // page reaches through it, and here it is called from a thread other than the main one.
        final JSInterface bridge = (JSInterface) shadowOf(view).getJavascriptInterface("JSBridge");
        final AtomicReference<String> answer = new AtomicReference<>();
        Thread javaBridge = new Thread(new Runnable() {
            @Override
            public void run() {
                answer.set(bridge.callNative("jsbridge://GameAssistantClient:1/getEnv?{\"key\":\"jsbVer\"}"));
            }
        });
        javaBridge.start();
        // The main looper is idled every 10 ms until the calling thread ends, so whatever
        // callNative leaves for the main thread gets run and the answer can come back.
        while (javaBridge.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            javaBridge.join(10);
        }
        assertEquals("3.0.0", answer.get());
    }

    @Test
    public void openWindowSelfOpensABrowserPage() {
        final List<Object[]> opened = new ArrayList<>();
        // A navigator that records its calls. Only the page-type-and-bundle form is expected to be
        // used.
        NavigatorManager.getInstance().setNavigator(new INavigator() {
            @Override
            public void toggle(String url) {
            }

            @Override
            public void toggle(String pageType, Bundle bundle) {
                opened.add(new Object[]{pageType, bundle});
            }

            @Override
            public void toggle(Fragment fragment) {
            }

            @Override
            public void toggle(Activity activity, Fragment fragment) {
            }

            @Override
            public void toggle(Intent intent) {
            }
        });
        // openWindow should open one "browser" page. Its bundle should hold a TabParam list with
        // the url and pass params through unchanged.
        prompt(view, "jsbridge://GameAssistantClient:1/openWindow?{\"url\":\"http://h5.test/detail\",\"params\":\"id=3\"}");

        assertEquals(1, opened.size());
        assertEquals("browser", opened.get(0)[0]);
        Bundle bundle = (Bundle) opened.get(0)[1];
        ArrayList<TabParam> tabs = bundle.getParcelableArrayList(TabParamList.TAB_PARAM_KEY);
        assertEquals("http://h5.test/detail", tabs.get(0).getUrl());
        assertEquals("id=3", bundle.getString("params"));
    }

    @Test
    public void closeWindowFinishesTheCallingView() {
        // closeWindow sent from this view should end in destroy being called on the same view.
        prompt(view, "jsbridge://GameAssistantClient:1/closeWindow?{}");
        assertTrue(shadowOf(view).wasDestroyCalled());
    }
}
