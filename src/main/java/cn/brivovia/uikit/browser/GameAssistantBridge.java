/*
 * Exposes static methods that page scripts call through the JavaScript bridge under the name
 * GameAssistantClient, once init has registered the class. Most methods read their arguments with
 * optString or optInt defaults, so missing fields become empty strings or zero rather than errors.
 * They answer either by return value or through a JsCallback. Floating web views opened by
 * openWindow are tracked in a static map keyed by hash code, which closeWindow uses to find them
 * again. Calendar, booking and download calls hand a callback object from this package to helpers,
 * which relay results to the page.
 */
package cn.brivovia.uikit.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import cn.brivovia.library.navigator.Navigation;
import cn.brivovia.library.net.RequestTask;
import cn.brivovia.library.net.model.AGVoid;
import cn.brivovia.library.netstate.NetworkStateManager;
import cn.brivovia.library.stat.StatUtil;
import cn.brivovia.library.stat.log.ALog;
import cn.brivovia.library.thread.ThreadPool;
import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.util.CalendarUtil;
import cn.brivovia.library.util.DeviceUtil;
import cn.brivovia.library.util.ParseUtil;
import cn.brivovia.uikit.framework.ApplicationHolder;
import cn.brivovia.uikit.webview.AGWebView;
import cn.brivovia.uikit.webview.IWebView;
import cn.brivovia.uikit.webview.bridge.IBridge;
import cn.brivovia.uikit.webview.bridge.JsBridge;
import cn.brivovia.uikit.webview.bridge.JsCallback;
import cn.brivovia.uikit.webview.bridge.JsEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.MainActivity;
import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.download.DownloadHelper;
import com.alibaba.game.assistant.download.SimpleDownloadRecord;
import com.alibaba.game.assistant.share.ShareConstants;
import com.alibaba.game.assistant.share.core.ShareManager;
import com.alibaba.game.assistant.share.core.ShareParameter;
import com.alibaba.game.assistant.ucgamesdk.UCSdkManager;
import com.selberix.framework.basic.FrameworkFacade;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js接口，以GameAssistantClient 为接口名
 */
public class GameAssistantBridge implements IBridge {

    private static final String TAG = GameAssistantBridge.class.getSimpleName();
    /**
     * Shared with DownloadStateCallbackNotifier, which logs through it.
     */
    static final ALog LOGGER = ALog.getInstance(GameAssistantBridge.class.getName());
    /**
     * Maps each floating web view's hashCode, the same number given to the page as webviewid, to
     * the view. Weak references let a view be collected while its entry remains, and every access
     * locks on the map itself.
     */
    private static Map<Integer, WeakReference<AGWebView>> webViewMap = new HashMap<>();
    /**
     * Reported to pages through getEnv with the key jsbVer.
     */
    private static final String JS_BRIDGE_VERSION = "3.0.0";

    /**
     * Must run before pages can call anything here; the name registered is also the key getApiList
     * looks up.
     */
    public static void init() {
        // 注册桥接类
        JsBridge.register("GameAssistantClient", GameAssistantBridge.class);
    }

    // 注册事件
    public static void registerEvent(IWebView webView, JSONObject data) {
        // The org.json object is serialised to text and parsed again with fastjson, so its fields
        // are mapped onto JsEvent by fastjson's rules.
        webView.getEventCenter().register(JSON.parseObject(data.toString(), JsEvent.class));
    }

    // 注销事件
    public static void unregisterEvent(IWebView webView, JSONObject data) {
        // Only the event type is needed to unregister; a missing type becomes an empty string.
        webView.getEventCenter().unregister(data.optString("type"));
    }

    // 派发事件
    public static void triggerEvent(IWebView webView, JSONObject data) {
        // Builds the event the same way as registerEvent and posts it to this view's own event
        // center.
        webView.getEventCenter().post(JSON.parseObject(data.toString(), JsEvent.class));
    }

    // 设置导航条上面的标题
    public static void setNavTitle(IWebView webView, JSONObject data) {
        webView.setTitle(data.optString("value", ""));
    }

    // 设置标签页的标题
    public static void setTabTitle(IWebView webView, JSONObject data) {
        // Same effect as setNavTitle: both set the web view's title, defaulting to an empty
        // string.
        webView.setTitle(data.optString("value", ""));
    }

    // 隐藏键盘
    public static void hideKeyboard(IWebView webView, JSONObject data) {
        // The keyboard is hidden for the focused view of the framework's current activity, not for
        // the web view; with no activity or no focused view nothing happens.
        Activity activity = FrameworkFacade.getInstance().getEnvironment().getCurrentActivity();
        if (activity != null) {
            // Check if no view has focus:
            View view = activity.getCurrentFocus();
            if (view != null) {
                final IBinder windowToken = view.getWindowToken();
                InputMethodManager inputMgr = (InputMethodManager) webView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hiding is requested only while the input method manager reports itself active.
                boolean isOpen = inputMgr.isActive();
                if (isOpen) {
                    inputMgr.hideSoftInputFromWindow(windowToken, 0);
                }
            }
        }
    }

    /**
     * Returns the view's size in density-independent units, or null if building the JSON fails.
     * For example, a 1080 px wide view at density 3.0 gives 360.0.
     */
    private static JSONObject getViewDimension(IWebView vw) {
        JSONObject result = null;
        try {
            float rate = vw.getContext().getResources().getDisplayMetrics().density;
            result = new JSONObject();
            int width = vw.getWidth();
            int height = vw.getHeight();
            // A zero width, as a view has before layout, falls back to the display width in
            // pixels; height does the same below.
            if (width == 0) {
                width = vw.getContext().getResources().getDisplayMetrics().widthPixels;
            }
            if (height == 0) {
                height = vw.getContext().getResources().getDisplayMetrics().heightPixels;
            }
            // Pixel size divided by a float density gives a float, so getEnv later reads text such
            // as "360.0".
            result.put("width", width / rate);
            result.put("height", height / rate);
        } catch (JSONException e) {
            LOGGER.error(e);
            result = null;
        }

        return result;
    }

    /**
     * Dispatches on target. A target outside the four handled values does nothing and never
     * answers the callback.
     */
    public static void openWindow(@NonNull IWebView webView, JSONObject data, JsCallback callback) {
        final String mode = data.optString("target", "self"); // self、system、floatview、ucgamesdkfloatview(缺省为 self)
        final String url = data.optString("url", "");
        if ("self".equals(mode)) {
            // An empty url in self mode is ignored with no reply.
            if (!TextUtils.isEmpty(url)) {
                String options = data.optString("options", "");
                String params = data.optString("params", ""); // 自定义参数

                final Bundle bundle = new Bundle();
                bundle.putString("target", mode);
                bundle.putString("params", params);
                bundle.putString("options", options);
                // The browser page gets a one-item TabParam list, so it opens with a single tab
                // for this url; options and params travel in the same bundle.
                final ArrayList<TabParam> valueList = new ArrayList<TabParam>();
                TabParam tabParam = new TabParam(url);
                valueList.add(tabParam);
                bundle.putParcelableArrayList("tabParam", valueList);
                Navigation.getInstance().toggle("browser", bundle);
            }
        } else if ("system".equals(mode)) {
            // Hands the url to whichever app handles ACTION_VIEW for it.
            openSystemBrowser(url);
        } else if ("floatview".equals(mode)) {
            // Without a current fragment no floating view is created and the callback is never
            // answered.
            Fragment activateFragment = MainActivity.getInstance().getCurrentFragment();
            if (activateFragment != null) {
                int x = data.optInt("x", 0);
                int y = data.optInt("y", 0);
                // Defaults place a 320 by 480 window at the top-left. These numbers go straight
                // into the window layout parameters, so they are pixels, not the
                // density-independent units getViewDimension reports.
                int width = data.optInt("width", 320);
                int height = data.optInt("height", 480);
                String params = data.optString("params", "");
                AGWebView ghostWebView = new AGWebView(activateFragment.getContext());
                ghostWebView.setOriginalURL(url);
                // The view is attached to the window manager before loading, and marked as
                // floating so closeWindow knows to detach it.
                addFloatView(ghostWebView, x, y, width, height);
                ghostWebView.setFloatView(true);
                ghostWebView.loadUrl(url);

                // 将悬浮窗口的webview放到自己的映射表中，方便关闭时找到这个webview
                int hashCode = ghostWebView.hashCode();
                // Stored before replying, so a closeWindow call with the returned id can find the
                // view.
                synchronized (webViewMap) {
                    webViewMap.put(hashCode, new WeakReference<AGWebView>(ghostWebView));
                }

                // The id is the hash code formatted with %d, for example {"webviewid": 12345};
                // closeWindow turns it back into an int with Integer.parseInt.
                callback.send(String.format("{\"webviewid\": %d}", hashCode));
            }
        } else if ("ucgamesdkfloatview".equals(mode)) {
            // When the user is not logged in, login is started instead and the url is dropped, so
            // the page must call openWindow again after login.
            if (UCSdkManager.getInstance().isLoggedIn()) {
                UCSdkManager.getInstance().openWindow(url);
            } else {
                // 未登录状态拉起登陆界面
                UCSdkManager.getInstance().tryLogin();
            }
        }
    }

    /**
     * Closes the floating view named by webviewid, or the calling view when no id is given. An id
     * that is not a number, is unknown, or names a collected view leaves nothing to close.
     */
    public static void closeWindow(@NonNull IWebView webView, JSONObject data) {
        AGWebView closingWebView = null;
        final String closingWebViewId = data.optString("webviewid", "");
        if (!TextUtils.isEmpty(closingWebViewId)) {
            // 到映射表中寻找关闭webview
            synchronized (webViewMap) {
                WeakReference<AGWebView> ref = null;
                try {
                    ref = webViewMap.get(Integer.parseInt(closingWebViewId));
                } catch (NumberFormatException e) {
                    // id不是数字时找不到对应的webview
                }
                if (ref != null) {
                    closingWebView = ref.get();
                }
            }
        } else if (webView instanceof AGWebView) {
            // Without an id, only an AGWebView caller can close itself; other IWebView types are
            // left alone.
            closingWebView = (AGWebView) webView;
        }

        if (closingWebView != null) {
            // Floating views were added directly to the window manager, so they are removed from
            // it before finish.
            if (closingWebView.isFloatView()) {
                removeFloatView(closingWebView);
            }
            closingWebView.finish();
            // 从映射表中删除webview
            synchronized (webViewMap) {
                // Removal by hashCode also runs for a caller closing itself, which simply finds no
                // entry if it was never floating.
                webViewMap.remove(closingWebView.hashCode());
            }
        }
    }

    /**
     * Failures, such as no app able to open the url, are logged and not reported to the page.
     */
    private static void openSystemBrowser(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // NEW_TASK is required because the activity is started from the application rather
                // than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApp.getInstance().startActivity(intent);
            } catch (Exception e) {
                LOGGER.error(e);
            }
        }
    }

    /**
     * Does nothing when the view's context is not an Activity.
     */
    public static void finishWindow(IWebView webView) {
        Context context = webView.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 把所有支持的接口返回给h5
     */
    public static void getApiList(IWebView webView, JSONObject data, JsCallback callback) {
        // Replies with the names of every method registered under GameAssistantClient, as a JSON
        // array.
        Map<String, Method> map = JsBridge.methodMap.get("GameAssistantClient");
        callback.success(JSON.toJSONString(map.keySet()));
    }

    // 以key\value键值对获取运行环境或其他参数
    public static String getEnv(IWebView webView, JSONObject data) {
        String result = null;
        // Null data gives an empty string. Later, an unknown key or a failed dimension lookup
        // returns null, because result is never assigned.
        if (data == null) {
            return "";
        }

        // Most values are read through the application context; the display-metric cases use the
        // view's own context.
        Context context = webView.getContext().getApplicationContext();

        switch (data.optString("key")) {
            case "utdid":
            case "uuid":
                // utdid and uuid are aliases for the same identifier.
                return AppInfo.getDeviceIdentifier(context);
            case "imei":
                return DeviceUtil.getImei(context);
            case "imsi":
                return DeviceUtil.getImsi(context);
            case "model":
                return Build.MODEL;
            case "mac":
                return DeviceUtil.getMacAddress(context);
            case "network":
                return NetworkStateManager.getInstance().getNetworkState().getName();
            case "apk_version":
                return AppInfo.getVersionName(context);
            case "version_code":
                return AppInfo.getVersionCode(context);
            case "template_version":
                return AppInfo.getExtraFlag(context);
            case "system_version":
                return Build.VERSION.RELEASE;
            case "cpu_cores":
                return String.valueOf(DeviceUtil.getCpuCores());
            case "cpu_freq":
                return String.valueOf(DeviceUtil.getCpuFrequency());
            case "webview_real_width":
                return String.valueOf(webView.getContext().getResources().getDisplayMetrics().widthPixels);
            case "webview_real_height":
                return String.valueOf(webView.getContext().getResources().getDisplayMetrics().heightPixels);
            case "density":
                return String.valueOf(webView.getContext().getResources().getDisplayMetrics().density);
            // Uses getViewDimension, so the value is in density-independent units and falls back
            // to the display size when the view size is zero.
            case "webview_dimension_width": {
                JSONObject viewDimension = getViewDimension(webView);
                if (viewDimension != null) {
                    return viewDimension.optString("width");
                }
                break;
            }
            case "webview_dimension_height": {
                JSONObject viewDimension = getViewDimension(webView);
                if (viewDimension != null) {
                    return viewDimension.optString("height");
                }
                break;
            }
            case "ram_total":
                return String.valueOf(DeviceUtil.getTotalRam());
            case "storage_external":
                return String.valueOf(DeviceUtil.getExternalStorage());
            case "storage_internal":
                return String.valueOf(DeviceUtil.getInternalStorage());
            case "storage_total":
                return String.valueOf(DeviceUtil.getTotalStorage());
            case "mode":
                return "prod";
            case "ch":
                return AppInfo.getChannelId(context);
            case "spread":
                return String.valueOf(context.getResources().getBoolean(com.alibaba.game.assistant.R.bool.spread));
            case "build":
                return context.getResources().getString(R.string.build_time);
            case "app_name":
                return context.getResources().getString(R.string.app_name);
            case "package_name":
                return AppInfo.getPackageName(context);
            case "app_flag":
                return context.getResources().getString(com.alibaba.game.assistant.R.string.server_app_flag);
            case "ip":
                return DeviceUtil.getIpAddress(context);
            case "memory":
                // Divided by 1024 twice; for example, 2147483648 becomes 2048.
                return String.valueOf(DeviceUtil.getTotalMemory(context) / 1024 / 1024);
            case "mem_free":
                return String.valueOf(DeviceUtil.getFreeMemory(context) / 1024 / 1024);
            case "realscreenw":
                // These two read the screen size through ApplicationHolder's application rather
                // than the view's context.
                return String.valueOf(DeviceUtil.getRealScreenWidth(ApplicationHolder.getApplication())); //返回 real width;
            case "realscreenh":
                return String.valueOf(DeviceUtil.getRealScreenHeight(ApplicationHolder.getApplication())); //返回 real height;
            case "jsbVer":
                return JS_BRIDGE_VERSION;
            case "userid":
                return UCSdkManager.getInstance().getUserId();
            default:
                break;
        }

        // Reached only after a break, so the caller receives null.
        return result;
    }

    // 日历插入
    public static void insertCalendar(IWebView webView, JSONObject data, JsCallback callback) {
        // description and eventLocation are optional and become empty strings when absent.
        final String title = data.optString("title");
        final String description = data.optString("description");
        final String eventLocation = data.optString("eventLocation");
        final String startTime = data.optString("startTime");
        final String endTime = data.optString("endTime");

        // Only title, startTime and endTime are required; if any is empty the call fails with a
        // fixed message and nothing is inserted.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            // Times arrive as strings and are parsed into longs before the calendar call.
            final long start = ParseUtil.parseLong(startTime);
            final long end = ParseUtil.parseLong(endTime);
            // Uses the view's content resolver. InsertCalendarCallback replies with the new
            // event's uri, or may first ask for calendar permission on failure.
            CalendarUtil.insertEvent(webView.getContext().getContentResolver() //
                    , start, end //
                    , title, description, eventLocation //
                    , new InsertCalendarCallback(callback, webView));
        } else {
            callback.fail("Params is error!");
        }
    }

    // 日历删除
    public static void deleteCalendar(IWebView webView, JSONObject data, JsCallback callback) {
        final String title = data.optString("title");
        final String startTime = data.optString("startTime");
        final String endTime = data.optString("endTime");

        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            final long start = ParseUtil.parseLong(startTime);
            final long end = ParseUtil.parseLong(endTime);
            // An event is matched by its title together with its start and end;
            // DeleteCalendarCallback replies with the Integer result as text.
            CalendarUtil.deleteEvent(webView.getContext().getContentResolver() //
                    , start, end, title //
                    , new DeleteCalendarCallback(callback));
        } else {
            callback.fail("Params is error!");
        }
    }

    // 设置立即预约 游戏id、游戏名、手机号
    public static void setBookGameInfo(IWebView webView, JSONObject data, JsCallback callback) {
        // A missing gameId becomes 0 and is still sent.
        int gameId = data.optInt("gameId");
        String gameName = data.optString("gameName");
        String phoneNumber = data.optString("phoneNumber");

        Context context = webView.getContext().getApplicationContext();
        // The server request and the local record run independently. BookGameRequestListener
        // answers the page from the server's status, while the statistics and AppInfo writes
        // happen on an IO thread whatever the server says.
        RequestTask<AGVoid> request = new RequestTask<>(context.getString(R.string.prebook_upload_url), new BookGameRequestListener(callback));
        request.addParam("mobile", phoneNumber).addParam("gameId", gameId).execute();
        ThreadPool.executeTraced(new BookGameUploadTask(NGRunnableEnum.IO, gameId, gameName, phoneNumber));
    }

    /**
     * 添加一个下载任务
     */
    public static void downloadGame(IWebView webView, JSONObject data, JsCallback callback) {
        // Missing fields become 0 or empty strings and are passed into the record unchanged.
        int pkgId = data.optInt("pkgId");
        String pkgName = data.optString("pkgName");
        String url = data.optString("url");
        long fileLength = data.optLong("fileLength");
        String headMd5 = data.optString("headMd5");
        String tailCrc = data.optString("tailCrc");
        SimpleDownloadRecord record = new SimpleDownloadRecord(pkgId, pkgName, url, fileLength, headMd5, tailCrc);

        // The notifier keeps the url so every reply names its download, and the same callback may
        // be answered many times.
        DownloadHelper.addTask(record, new DownloadStateCallbackNotifier(url, callback));
    }

    /**
     * The callback is answered only after ShareManager.share has been called.
     */
    public static void share(IWebView webView, JSONObject data, JsCallback callback) {
        String platform = data.optString("platform"); // 分享渠道
        String shareType = data.optString("shareType"); // 分享类型
        String title = data.optString("title"); // 分享的 title
        String content = data.optString("content"); // 分享的内容
        String shareUrl = data.optString("shareUrl"); // 分享的 URL
        String imgUrl = data.optString("imgUrl"); // 分享的图片地址
        String imgBase64 = data.optString("imgBase64"); // 分享的图片 base64 内容
        String iconUrl = data.optString("iconUrl"); // 新浪微博的应用图标
        String wechatAppKey = data.optString("wechatAppKey"); // 微信个人号的 appkey
        String wechatAppSecret = data.optString("wechatAppSecret"); // 微信个人号的 appSecret
        String sinaAppKey = data.optString("sinaAppKey"); // 新浪微博个人号的 appkey
        String sinaAppSecret = data.optString("sinaAppSecret"); // 新浪微博个人号的 appSecret

        // ShareConstants fields are static, so a key or secret supplied once stays in effect for
        // later shares that omit it.
        if (!TextUtils.isEmpty(wechatAppKey)) {
            ShareConstants.wechatAppKey = wechatAppKey;
        }

        if (!TextUtils.isEmpty(wechatAppSecret)) {
            ShareConstants.wechatAppSecret = wechatAppSecret;
        }

        if (!TextUtils.isEmpty(sinaAppKey)) {
            ShareConstants.sinaAppKey = sinaAppKey;
        }

        if (!TextUtils.isEmpty(sinaAppSecret)) {
            ShareConstants.sinaAppSecret = sinaAppSecret;
        }

        final ShareParameter shareParameter = new ShareParameter();
        shareParameter.put("title", title);
        shareParameter.put("content", content);
        shareParameter.put("shareUrl", shareUrl);
        shareParameter.put("imgUrl", imgUrl);
        shareParameter.put("imgBase64", imgBase64);
        shareParameter.put("iconUrl", iconUrl);
        // from is always self, whatever the page sends.
        shareParameter.put("from", "self");
        shareParameter.put("platform", platform);
        shareParameter.put("shareType", shareType);

        // The share is logged before it is started.
        StatUtil.statShare(shareParameter);
        ShareManager.share(FrameworkFacade.getInstance().getEnvironment().getCurrentActivity(), shareParameter);

        // Failure is reported only when data has no fields at all; this check runs after the share
        // call, so it changes only the reply.
        if ("{}".equals(data.toString())) {
            callback.respond(false, "params is error!", null);
        } else {
            callback.success((String) null);
        }
    }

    /**
     * 修改标签页屏幕方向
     */
    public static void setRequestedOrientation(@NonNull IWebView webView, JSONObject data) {
        // Only landscape and portrait are acted on, and any other or missing value leaves
        // orientation unchanged. The orientation is set on MainActivity, not on the activity
        // holding the view.
        String request = data.optString("screenOrientation");

        if (request.equals("landscape")) { // 横屏
            MainActivity.getInstance().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (request.equals("portrait")) { // 竖屏
            MainActivity.getInstance().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 保存html图片
     */
    public static void saveImage(IWebView webView, JSONObject data, JsCallback callback) {
        String imgUrl = data.optString("imgUrl");

        // An image url takes precedence, and base64 is read only when imgUrl is empty; with
        // neither, nothing happens. The callback is never answered.
        if (!TextUtils.isEmpty(imgUrl)) { // by url
            AGWebView.url2bitmap(webView.getContext(), imgUrl);
        } else {
            String imgBase64 = data.optString("imgBase64");
            if (!TextUtils.isEmpty(imgBase64)) { // by base64
                AGWebView.base642Bitmap(webView.getContext(), imgBase64);
            }
        }
    }

    /**
     * 移除悬浮webView
     */
    private static void removeFloatView(WebView floatWebView) {
        // Uses MainActivity's window manager, the same one addFloatView attached the view to.
        WindowManager wm = (WindowManager) MainActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(floatWebView);
    }

    private static void addFloatView(WebView floatWebView, int x, int y, int width, int height) {
        WindowManager wm = (WindowManager) MainActivity.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        // Every value given to this constructor is overwritten below. The window ends up an
        // application panel of the requested size and position, in RGBA_8888, not focusable and
        // not touch-modal.
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                PixelFormat.TRANSLUCENT);

        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input with the window behind, and FLAG_NOT_TOUCH_MODAL lets
        // touches outside the panel reach windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.x = x;
        wmParams.y = y;
        wmParams.width = width;
        wmParams.height = height;

        wm.addView(floatWebView, wmParams);
    }

    /**
     * 判断UC登录状态
     */
    public static String ucHasLogin(IWebView webView, JSONObject data) {
        // Returned as the text true or false.
        return UCSdkManager.getInstance().isLoggedIn() ? "true" : "false";
    }

    /**
     * 登陆UC
     */
    public static void ucLogin(IWebView webView, JSONObject data) {
        UCSdkManager.getInstance().tryLogin();
    }

    /**
     * 退出UC
     */
    public static void ucLogout(IWebView webView, JSONObject data) {
        UCSdkManager.getInstance().logout();
    }
}
