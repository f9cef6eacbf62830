/*
 * Streams one download's lifecycle back to the page through a single JsCallback. Each callback
 * builds a JSON object holding the reported figures plus the URL this notifier was created with,
 * logs it, and responds with the stage name as the message. The page can therefore tell which
 * download and which stage a reply belongs to. Prepare, progress and completion are sent as
 * successes, and only errors are sent as failures.
 */
package cn.brivovia.uikit.browser;

import cn.brivovia.uikit.webview.bridge.JsCallback;

import com.alibaba.game.assistant.download.IDownloadStateChangeNotifier;

import org.json.JSONException;
import org.json.JSONObject;

final class DownloadStateCallbackNotifier implements IDownloadStateChangeNotifier {
    /**
     * Echoed in every reply; the uri that onComplete receives is not added to its JSON.
     */
    final String url;
    final JsCallback callback;

    DownloadStateCallbackNotifier(String url, JsCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onPrepare() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
        } catch (JSONException e) {
            // A failed put is only logged, so the reply still goes out with whatever keys were
            // added before it.
            GameAssistantBridge.LOGGER.warn(e);
        }

        GameAssistantBridge.LOGGER.debug("onPrepare", new Object[0]);
        callback.respond(true, "onPrepare", json.toString());
    }

    @Override
    public void onProgressUpdate(long downloadedBytes, long fileLength, long speed) {
        JSONObject json = new JSONObject();
        try {
            json.put("downloadedBytes", downloadedBytes);
            json.put("fileLength", fileLength);
            json.put("speed", speed);
            json.put("url", url);
        } catch (JSONException e) {
            GameAssistantBridge.LOGGER.warn(e);
        }

        GameAssistantBridge.LOGGER.debug("onProgressUpdate downloadedBytes:%d, fileLength:%d, speed:%d", downloadedBytes, fileLength, speed);
        // This runs for every progress report, so one download request can answer the same
        // callback many times.
        callback.respond(true, "onProgressUpdate", json.toString());
    }

    @Override
    public void onComplete(long downloadedBytes, long fileLength, long totalTimeInSeconds, String uri) {
        JSONObject json = new JSONObject();
        try {
            json.put("downloadedBytes", downloadedBytes);
            json.put("fileLength", fileLength);
            json.put("totalTimeInSeconds", totalTimeInSeconds);
            json.put("url", url);
        } catch (JSONException e) {
            GameAssistantBridge.LOGGER.warn(e);
        }

        GameAssistantBridge.LOGGER.debug("onComplete downloadedBytes:%d, fileLength:%d", downloadedBytes, fileLength);
        callback.respond(true, "onComplete", json.toString());
    }

    @Override
    public void onError(long downloadedBytes, int errorCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("downloadedBytes", downloadedBytes);
            json.put("errorCode", errorCode);
            json.put("url", url);
        } catch (JSONException e) {
            GameAssistantBridge.LOGGER.warn(e);
        }

        GameAssistantBridge.LOGGER.debug("onError downloadedBytes:%d, fileLength:%d", downloadedBytes, errorCode);
        callback.respond(false, "onError", json.toString());
    }
}
