/*
 * Load callbacks with empty bodies, so subclasses override only what they need; shouldOverrideLoad
 * defaults to false.
 */
package cn.brivovia.uikit.webview.state;

public abstract class WebLoadListener {

    public void onLoadStart(String url) {
    }

    public void onLoadFinish(String url) {
    }

    public void onLoadError(String description, String url){

    }

    public void onTitleReceived(String title) {
    }

    public boolean shouldOverrideLoad() {
        return false;
    }

    public void onProgressChanged(int newProgress, int preProgress) {
    }
}
