/*
 * An ISdk that accepts every call and does nothing; getSid returns null rather than an id.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.param.SDKParams;

public class NoOpSdk implements ISdk {

	public NoOpSdk() {

	}

	@Override
	public void init(Activity activity, SDKParams sdkParams) {
	}

	@Override
	public void login(Activity activity, SDKParams sdkParams) {
	}

	@Override
	public void pay(Activity activity, SDKParams sdkParams) {
	}

	@Override
	public void submitRoleData(Activity activity, SDKParams sdkParams) {
	}

	@Override
	public void logout(Activity activity, SDKParams sdkParams) {
	}

	@Override
	public void exit(Activity activity, SDKParams sdkParams) {
	}

	@Override
	public void execute(Activity activity, SDKParams sdkParams) {

	}

	@Override
	public String getSid() {
		return null;
	}
}
