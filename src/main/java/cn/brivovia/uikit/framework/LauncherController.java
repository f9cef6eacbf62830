/*
 * Controller registered for the launcher invoke message; it ignores every message and notification
 * and answers synchronous calls with an empty bundle.
 */
package cn.brivovia.uikit.framework;

import android.os.Bundle;

import com.selberix.framework.basic.BaseController;
import com.selberix.framework.basic.IResultListener;
import com.selberix.framework.basic.Notification;
import com.selberix.framework.basic.RegisterMessages;

@RegisterMessages("fr_msg_launcher_invoke")
public class LauncherController extends BaseController {

    @Override
    public Bundle handleMessageSync(String message, Bundle data) {

        // Bundle.EMPTY is a shared immutable instance, so callers must not write into it.
        return Bundle.EMPTY;
    }

    @Override
    public void handleMessage(String message, Bundle data, IResultListener listener) {

    }

    @Override
    public void onNotify(Notification notification) {

    }
}
