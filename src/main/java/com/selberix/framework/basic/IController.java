/*
 * Controller contract used by ControllerManager. handleMessage runs on the main thread and answers
 * through the listener; handleMessageSync runs on the caller's thread and returns its Bundle.
 */
package com.selberix.framework.basic;

import android.os.Bundle;

import com.selberix.framework.module.IModuleEntry;

public interface IController {

    void setModuleEntry(IModuleEntry entry);

    void handleMessage(String message, Bundle data, IResultListener listener);

    Bundle handleMessageSync(String message, Bundle data);
}
