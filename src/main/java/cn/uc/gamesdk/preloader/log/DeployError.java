/*
 * Deployment failure kinds, each carrying a numeric code that getCode returns as a decimal string.
 */
package cn.uc.gamesdk.preloader.log;

public enum DeployError {
	DOWNLOAD_FAIL(401), VERSION_LOWER(411), PARSE_UPDATE_FAIL(421), MOVE_PLUGS_FAIL(
			422), CH_ST_LINK_FAIL(423), UP_VERIFY_FAIL(424), CH_UP_LINK_FAIL(
			425), UNKNOW(400);

	private int mCode;

	private DeployError(int code) {
		mCode = code;
	}

	public String getCode() {
		return String.valueOf(mCode);
	}
}
