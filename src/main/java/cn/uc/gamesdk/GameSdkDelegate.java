/*
 * A dynamic-proxy handler that routes each interface call to the GameSdkProxy method with the same
 * name and parameter types. When GameSdkProxy declares no such method, it calls the old SDK object
 * instead.
 */
package cn.uc.gamesdk;

import android.content.Context;

import cn.uc.gamesdk.preloader.Version;
import cn.uc.gamesdk.preloader.log.LogHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class GameSdkDelegate implements InvocationHandler {
  private static final String CLASS_NAME = GameSdkDelegate.class.getSimpleName();
  private GameSdkProxy mProxySdk;
  private Object mOldSdk;

  public GameSdkDelegate(Object oldSdk, Context context) {
    mOldSdk = oldSdk;
    mProxySdk = new GameSdkProxy();
    LogHelper.init(context);
    LogHelper.instance().i(CLASS_NAME, "<init>", "预加载模块版本号:" + Version.getVersion());
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    Object result;
    try {
      result = getMethod(method).invoke(mProxySdk, args);
    } catch (NoSuchMethodException e) {
      LogHelper.instance().e(CLASS_NAME, "invoke", "找不到委派方法: " + method.getName(), e, 2);
      // The fallback runs the original interface method on the old SDK with the same arguments.
      result = method.invoke(mOldSdk, args);
    }
    return result;
  }

  private Method getMethod(Method method) throws NoSuchMethodException {
    // getDeclaredMethod searches only methods declared on GameSdkProxy itself, not inherited ones.
    return mProxySdk.getClass().getDeclaredMethod(method.getName(), method.getParameterTypes());
  }
}
