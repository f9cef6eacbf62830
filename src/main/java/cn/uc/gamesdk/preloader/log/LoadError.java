/*
 * Plugin loading failure kinds; getCode reports each code as a decimal string.
 */
package cn.uc.gamesdk.preloader.log;

public enum LoadError {
	SIGNHELPER_NOTEXIST(401), LOAD_PLUG_NOT_FOUND(491), SIGN_VERIFY_FAIL(492), CREATE_DISPATCHER_FAIL(
			493), UNKNOW(400);

	private int mCode;

	private LoadError(int code) {
		mCode = code;
	}

	public String getCode() {
		return String.valueOf(mCode);
	}
}
