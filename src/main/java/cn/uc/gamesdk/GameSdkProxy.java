/*
 * Implements ISdk by forwarding each call to a dispatcher that PreLoader loads at runtime. init()
 * loads the base loader and runs its "load" step. When that returns code 1, it starts "sdk_init",
 * whose callback publishes event 101 on success or 102 on failure. Every other failure path clears
 * the dispatcher and publishes 102. The other calls put their SDKParams in a Bundle under
 * "sdkParams" and pass it to the first non-null dispatcher registered for a function name, so they
 * need init to have loaded a dispatcher first.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.log.InitLog;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.preloader.Version;
import cn.uc.gamesdk.preloader.in.iface.IDispatcher;
import cn.uc.gamesdk.preloader.manager.PreLoader;

import java.util.LinkedList;

public class GameSdkProxy implements ISdk {
  private static final String FUNC_LOGIN = "login";
  private static final String FUNC_PAY = "pay";
  private static final String FUNC_SUBMIT_EXTEND_DATA = "submit_extend_data";
  private static final String FUNC_LOGOUT = "logout";
  private static final String FUNC_EXIT_SDK = "exit_sdk";
  private static final String FUNC_GET_SID = "get_current_sid";
  private static final String FUNC_EXEC_NATIVE_SERVICE = "exec_native_service";

  /**
   * Null until init loads a loader, and null again after any init failure; getSid checks it before
   * forwarding.
   */
  IDispatcher mLoaderDispatcher = null;

  @Override
  public void init(Activity activity, SDKParams sdkParams) {
    // With ve "7.0.0", as UCGameSdk supplies, sdkVe becomes "sdk_7.0.0"; without params it is just
    // "sdk_".
    String sdkVe = sdkParams != null ? "sdk_" + sdkParams.get("ve", "") : "sdk_";
    PreLoader.initProductName(activity.getApplication());
    mLoaderDispatcher = PreLoader.loadBaseLoader(activity.getApplication());
    if (mLoaderDispatcher != null) {
      Long initStartTime = System.currentTimeMillis();
      // The caller's initStartTime is preferred, so load timing is measured from the start of
      // initSdk; the current time is the fallback.
      InitLog.statInitLoadLoaderSucc(sdkParams != null ? sdkParams.get("initStartTime", initStartTime) : initStartTime);
      Bundle result = mLoaderDispatcher.invoke("load", null, activity, null);
      // Only code 1 continues; any other code falls through to the failure publish below.
      if (1 == result.getInt("code")) {
        Bundle bundle = new Bundle();
        bundle.putString("sdk_ve", sdkVe);
        bundle.putString("preload_ve", Version.getModuleVersion());
        bundle.putSerializable("sdkParams", sdkParams);
        mLoaderDispatcher.invoke("sdk_init", bundle, activity, new UCCallbackListener<String>() {
          @Override
          public void callback(int retCode, String retMsg) {
            if (retCode != 0) {
              // Clearing the dispatcher makes later getSid calls return the empty string.
              mLoaderDispatcher = null;
              EventPublisher.instance().publish(102, retMsg);
            } else {
              EventPublisher.instance().publish(101, retMsg);
            }
          }
        });
        // Returning here skips the failure path; the outcome arrives later through the callback.
        return;
      }
    }
    mLoaderDispatcher = null;
    EventPublisher.instance().publish(102, "初始化失败");
  }

  @Override
  public void login(Activity activity, SDKParams sdkParams) throws IllegalArgumentException {
    Bundle bundle = new Bundle();
    bundle.putSerializable("sdkParams", sdkParams);
    invoke(FUNC_LOGIN, bundle, activity, null);
  }

  @Override
  public void pay(Activity activity, SDKParams sdkParams) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("sdkParams", sdkParams);
    invoke(FUNC_PAY, bundle, activity, null);
  }

  @Override
  public void submitRoleData(Activity activity, SDKParams sdkParams) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("sdkParams", sdkParams);
    invoke(FUNC_SUBMIT_EXTEND_DATA, bundle, activity, null);
  }

  @Override
  public void logout(Activity activity, SDKParams sdkParams) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("sdkParams", sdkParams);
    invoke(FUNC_LOGOUT, bundle, activity, null);
  }

  @Override
  public void exit(Activity activity, SDKParams sdkParams) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("sdkParams", sdkParams);
    invoke(FUNC_EXIT_SDK, bundle, activity, null);
  }

  @Override
  public void execute(Activity activity, SDKParams sdkParams) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("sdkParams", sdkParams);
    invoke(FUNC_EXEC_NATIVE_SERVICE, bundle, activity, null);
  }

  @Override
  public String getSid() {
    String sid = "";
    if (mLoaderDispatcher != null) {
      Bundle bundle = invoke(FUNC_GET_SID, null, null, null);
      if (bundle != null) {
        // Bundle.getString returns null when the dispatcher's result has no "sid" key.
        sid = bundle.getString("sid");
      }
    }
    return sid;
  }

  /**
   * Requires mLoaderDispatcher to be set by init. Only the first non-null dispatcher for the
   * function runs and its result is returned; with none registered, the result is null.
   */
  private Bundle invoke(String function, Bundle parameter,
                        Activity activity, UCCallbackListener<?> callBack) {
    LinkedList<IDispatcher> dispatcherList
        = mLoaderDispatcher.getDispatcherByFunc(function);
    if (dispatcherList != null && !dispatcherList.isEmpty()) {
      for (IDispatcher item : dispatcherList) {
        if (item != null) {
          return item.invoke(function, parameter, activity, callBack);
        }
      }
    }
    return null;
  }
}
