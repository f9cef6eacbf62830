/*
 * Singleton factory for the ISdk the shell uses. Every call on the returned proxy goes to the
 * invoke method of a GameSdkDelegate built with a NoOpSdk and the application.
 */
package cn.uc.gamesdk.loader;

import android.app.Application;

import cn.uc.gamesdk.GameSdkDelegate;
import cn.uc.gamesdk.ISdk;
import cn.uc.gamesdk.NoOpSdk;

import java.lang.reflect.Proxy;

/**
 * Builds the ISdk that UCGameSdk talks to: a proxy whose calls GameSdkDelegate routes to
 * GameSdkProxy, falling back to a NoOpSdk.
 */
public class SdkLoader {

	private static final SdkLoader INSTANCE = new SdkLoader();

	private SdkLoader() {
	}

	public static SdkLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns null when the proxy cannot be built.
	 */
	public ISdk load(Application application) {
		try {
			// The proxy is defined in ISdk's own class loader and implements only ISdk.
			return (ISdk) Proxy.newProxyInstance(ISdk.class.getClassLoader(),
					new Class<?>[] { ISdk.class },
					new GameSdkDelegate(new NoOpSdk(), application));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
