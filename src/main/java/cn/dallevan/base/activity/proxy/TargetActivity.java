/*
 * Base class for SDK pages run through ProxyActivity. BridgeActivity creates a subclass and attach
 * stores the host. The window methods here all forward to that host, so none of them may be called
 * before attach has run.
 */
package cn.dallevan.base.activity.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The body of a page that runs inside ProxyActivity, so the SDK needs only the one manifest
 * entry. It is not an Activity itself: getActivity() is the hosting one, and the window calls go
 * to it.
 */
public class TargetActivity {

    private Activity activity;

    void attach(Activity host) {
        this.activity = host;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Empty hooks a page overrides; the host calls them through the bridge in its own lifecycle
     * order.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    public Intent getIntent() {
        return activity.getIntent();
    }

    public void setRequestedOrientation(int requestedOrientation) {
        activity.setRequestedOrientation(requestedOrientation);
    }

    public void setContentView(int layoutResID) {
        activity.setContentView(layoutResID);
    }

    public View findViewById(int id) {
        return activity.findViewById(id);
    }

    public void finish() {
        activity.finish();
    }
}
