/*
 * Carried from sendMessage through MessageTask to the controller, which calls it with its answer.
 */
package com.selberix.framework.basic;

import android.os.Bundle;

/**
 * Receives a controller's answer to an asynchronous message.
 */
public interface IResultListener {

    void onResult(Bundle result);
}
