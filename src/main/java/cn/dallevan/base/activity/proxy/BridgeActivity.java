/*
 * Per-page link between ProxyActivity and a TargetActivity. attach must run before any forwarded
 * call, since target is null until then.
 */
package cn.dallevan.base.activity.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Joins the host ProxyActivity to the TargetActivity named by the launch intent and hands the
 * host's lifecycle calls on to it.
 */
public class BridgeActivity {

    private TargetActivity target;

    /**
     * Builds the target with its no-arg constructor.
     */
    public void attach(Activity host, String targetClassName) throws Exception {
        // The named class needs a public no-arg constructor and must extend TargetActivity, or
        // this throws and ProxyActivity closes itself.
        target = (TargetActivity) Class.forName(targetClassName).newInstance();
        target.attach(host);
    }

    public void onCreate(Bundle savedInstanceState) {
        target.onCreate(savedInstanceState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        target.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        target.onDestroy();
    }
}
