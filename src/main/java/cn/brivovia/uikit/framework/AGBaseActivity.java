/*
 * Base activity that installs a process-wide navigator, if none exists yet, before the framework
 * activity's own creation runs.
 */
package cn.brivovia.uikit.framework;

import android.os.Bundle;

import cn.brivovia.library.navigator.NavigatorManager;

import com.alibaba.game.assistant.navigator.AGNavigator;
import com.alibaba.game.assistant.navigator.PageConverter;
import com.selberix.framework.ui.BaseActivity;

public class AGBaseActivity extends BaseActivity {

    private static final String TAG = "AGBaseActivity";

    @Override
    protected void onCreate(Bundle bundle) {
        // Runs before super.onCreate so the navigator already exists during base-class creation.
        initNavigator();
        super.onCreate(bundle);
    }

    private void initNavigator() {
        if (!NavigatorManager.getInstance().hasNavigator()) {
            NavigatorManager.getInstance().setNavigator(new AGNavigator(new PageConverter()));
        }
    }

}
