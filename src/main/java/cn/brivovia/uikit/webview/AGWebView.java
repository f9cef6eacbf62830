/*
 * Every page load and reload passes through this class, which sends LOAD_URL to its own state
 * machine, while javascript: URLs are first checked against the JsEventCenter and change no state.
 * Scripts from any thread are moved to the main thread before they run. finish unregisters the
 * event center and then destroys the view. The static helpers fetch or decode a picture on the
 * ThreadPool and insert it into the MediaStore gallery.
 */
package cn.brivovia.uikit.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import cn.brivovia.library.eventbus.NotifyCenter;
import cn.brivovia.library.thread.ThreadPool;
import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.PriorityRunnable;
import cn.brivovia.uikit.webview.bridge.JsBridge;
import cn.brivovia.uikit.webview.event.IEventCenter;
import cn.brivovia.uikit.webview.event.JsEventCenter;
import cn.brivovia.uikit.webview.init.WebViewCreator;
import cn.brivovia.uikit.webview.state.StateConstant;
import cn.brivovia.uikit.webview.state.WebLoadStateMachine;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's web view: set up by WebViewCreator, its loads drive a WebLoadStateMachine, and its
 * JsEventCenter delivers the events its page registered.
 */
public class AGWebView extends WebView implements IWebView {

    /**
     * Shared by all instances; anything posted through it runs on the main thread, where callJS
     * needs to run.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final WebLoadStateMachine mStateMachine;
    private final JsEventCenter mEventCenter;
    private String mOriginalURL;
    private String mTitle;
    private boolean mFloatView;

    public AGWebView(Context context) {
        super(context);
        mStateMachine = new WebLoadStateMachine(this);
        // Started at once, so even the first loadUrl sends LOAD_URL to a machine that is already
        // running.
        mStateMachine.start();
        mEventCenter = new JsEventCenter(this);
        // The machine and event center are built before setupView receives the view, so anything
        // it reads through getStateMachine or getEventCenter already exists.
        WebViewCreator.getInstance().setupView(this);
    }

    @Override
    public IEventCenter getEventCenter() {
        return mEventCenter;
    }

    @Override
    public WebLoadStateMachine getStateMachine() {
        return mStateMachine;
    }

    /**
     * The title the page set through the bridge, else the page's own.
     */
    @Override
    public String getTitle() {
        // A null or empty mTitle falls back, so setTitle(null) or setTitle("") hands the title
        // back to the page.
        return TextUtils.isEmpty(mTitle) ? super.getTitle() : mTitle;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void setOriginalURL(String url) {
        mOriginalURL = url;
    }

    @Override
    public String getOriginalURL() {
        return mOriginalURL;
    }

    /**
     * The float flag is only stored and read; nothing in this class acts on it.
     */
    public boolean isFloatView() {
        return mFloatView;
    }

    public void setFloatView(boolean floatView) {
        mFloatView = floatView;
    }

    @Override
    public void scrollToTop() {
        scrollTo(0, 0);
    }

    /**
     * A script runs without a state change; an event script whose event the page no longer
     * registers is dropped. A page load starts the load states.
     */
    @Override
    public void loadUrl(String url) {
        // checkEventMap decides first, so a rejected URL neither changes state nor loads.
        if (!mEventCenter.checkEventMap(url)) {
            return;
        }
        // javascript: URLs run in the current page, so no LOAD_URL is sent for them and the load
        // states are not restarted.
        if (!JsBridge.isJsPrefix(url)) {
            mStateMachine.sendMessage(StateConstant.LOAD_URL);
        }
        super.loadUrl(url);
    }

    @Override
    public void reload() {
        // The reloading flag is set before LOAD_URL is sent, so the machine already has it when
        // the message arrives.
        mStateMachine.setReloading(true);
        mStateMachine.sendMessage(StateConstant.LOAD_URL);
        super.reload();
    }

    /**
     * A call from another thread (a download's progress) is handed to the main thread, also
     * while the view is not attached.
     */
    @Override
    public void callJS(final String script) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // CallJsTask calls callJS again on the main thread, which then takes one of the two
            // branches below.
            MAIN_HANDLER.post(new CallJsTask(this, script));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The result callback is null, so whatever the script returns is discarded.
            evaluateJavascript(script, null);
        } else {
            // super.loadUrl bypasses this class's loadUrl, so the script gets no event-map check
            // and sends no LOAD_URL.
            super.loadUrl(JsBridge.JS_PREFIX + script);
        }
    }

    @Override
    public void finish() {
        // The event center is emptied and unregistered from NotifyCenter before destroy; the view
        // must not be used after finish.
        mEventCenter.clear();
        NotifyCenter.getInstance().unregister(mEventCenter);
        destroy();
    }

    /**
     * Downloads the picture in the background and saves it to the gallery.
     */
    public static void url2bitmap(Context context, String url) {
        // Only the application context goes into the task, so the background work holds no
        // reference to the caller's activity or view context.
        ThreadPool.execute(new SaveImageTask(context.getApplicationContext(), url, null));
    }

    public static void base642Bitmap(Context context, String base64) {
        ThreadPool.execute(new SaveImageTask(context.getApplicationContext(), null, base64));
    }

    /**
     * @return the gallery uri, or null when the picture could not be had
     */
    static String saveImage(Context context, String url, String base64) throws Exception {
        Bitmap bitmap;
        // url wins when both are given; the two static entry points each pass exactly one of them.
        if (url != null) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } finally {
                connection.disconnect();
            }
        } else {
            // a data url carries its type before the comma
            String encoded = base64.substring(base64.indexOf(',') + 1);
            // A string without a comma gives indexOf -1, so substring(0) decodes all of it, while
            // "data:image/png;base64,AAAA" decodes only "AAAA".
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        // BitmapFactory gives null for bytes that are not a picture, so nothing is inserted.
        if (bitmap == null) {
            return null;
        }
        // The time in milliseconds serves as both the title and the description of the gallery
        // entry.
        String name = "IMG_" + System.currentTimeMillis();
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name);
    }

    /**
     * Holds the view until the main thread runs the task.
     */
    static class CallJsTask implements Runnable {
        final AGWebView view;
        final String script;

        CallJsTask(AGWebView view, String script) {
            this.view = view;
            this.script = script;
        }

        @Override
        public void run() {
            view.callJS(script);
        }
    }

    /**
     * Runs at the pool's NETWORK priority; the gallery uri that saveImage returns is not used.
     */
    static class SaveImageTask extends PriorityRunnable {
        final Context context;
        final String url;
        final String base64;

        SaveImageTask(Context context, String url, String base64) {
            super(NGRunnableEnum.NETWORK);
            this.context = context;
            this.url = url;
            this.base64 = base64;
        }

        @Override
        public void run() {
            try {
                saveImage(context, url, base64);
            } catch (Exception e) {
                // the picture is not saved
            }
        }
    }
}
