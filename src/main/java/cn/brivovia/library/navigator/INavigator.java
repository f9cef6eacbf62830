/*
 * Navigation contract the host implements; the overloads take a URL, a page type with Bundle
 * arguments, a Fragment, an Activity plus a Fragment, or an Intent.
 */
package cn.brivovia.library.navigator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 页面跳转器，由宿主实现并设置到 NavigatorManager
 */
public interface INavigator {

    void toggle(String url);

    void toggle(String pageType, Bundle bundle);

    void toggle(Fragment fragment);

    void toggle(Activity activity, Fragment fragment);

    void toggle(Intent intent);
}
