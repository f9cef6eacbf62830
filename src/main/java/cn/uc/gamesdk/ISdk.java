/*
 * Declares the SDK calls a game makes, each taking its current activity and a named parameter map.
 * Only getSid returns a value; the others report through other means.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.param.SDKParams;

/**
 * The SDK operations that UCGameSdk hands on; SdkLoader makes a proxy of it over GameSdkProxy.
 */
public interface ISdk {

	void init(Activity activity, SDKParams sdkParams);

	void login(Activity activity, SDKParams sdkParams);

	void pay(Activity activity, SDKParams sdkParams);

	void submitRoleData(Activity activity, SDKParams sdkParams);

	void logout(Activity activity, SDKParams sdkParams);

	void exit(Activity activity, SDKParams sdkParams);

	void execute(Activity activity, SDKParams sdkParams);

	String getSid();
}
