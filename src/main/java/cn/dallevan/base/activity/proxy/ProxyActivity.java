/*
 * Generic host activity: onCreate reads the bridge and page class names from the intent, builds
 * both by reflection, then forwards create, result and destroy to the bridge. Any failure while
 * building them is logged, finishes the activity and leaves bridge null, which the later callbacks
 * check.
 */
package cn.dallevan.base.activity.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.dallevan.base.log.LogHelper;

/**
 * The one activity of the SDK in the manifest. ActivityLauncher starts it with the extras
 * className (the bridge), targetClassName (the page) and followTopActivityFullScreen.
 */
public class ProxyActivity extends Activity {

    private static final String TAG = "ProxyActivity";

    private BridgeActivity bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Window features must be requested before content is set, so this runs before the
        // bridge's onCreate, where the page sets its layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (intent.getBooleanExtra("followTopActivityFullScreen", false)) {
            // Applied to the host window, so the page shown inside it is fullscreen as well.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        try {
            // A missing className extra makes Class.forName throw, which lands in the catch below
            // like any other failure.
            bridge = (BridgeActivity) Class.forName(intent.getStringExtra("className")).newInstance();
            bridge.attach(this, intent.getStringExtra("targetClassName"));
        } catch (Exception e) {
            LogHelper.e(TAG, "cannot open " + intent.getStringExtra("targetClassName") + ": " + e);
            bridge = null;
            finish();
            return;
        }
        bridge.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bridge != null) {
            bridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bridge != null) {
            bridge.onDestroy();
        }
    }
}
