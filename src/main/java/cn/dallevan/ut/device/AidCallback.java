/*
 * Callback receiving a result code and aid string from an asynchronous lookup.
 */
package cn.dallevan.ut.device;

public interface AidCallback {
	void onResult(int code, String aid);
}
