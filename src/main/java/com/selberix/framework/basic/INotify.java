/*
 * Notification receiver. Environment calls onNotify on the main thread for each id it is
 * registered under.
 */
package com.selberix.framework.basic;

public interface INotify {

    void onNotify(Notification notification);
}
