/*
 * Single-instance enum holding request-wide settings. Setters return the instance for chaining, as
 * in CommonParams.INSTANCE.setDebugMode(true).setGameParams(info).
 */
package cn.uc.gamesdk.network.params;

import cn.uc.gamesdk.open.GameParamInfo;

/**
 * Parameters shared by every request of the SDK, set at init.
 */
public enum CommonParams {
	INSTANCE;

	private boolean mDebugMode;
	private GameParamInfo mGameParams;

	public CommonParams setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
		return this;
	}

	public CommonParams setGameParams(GameParamInfo gameParams) {
		mGameParams = gameParams;
		return this;
	}
}
