/*
 * Receives the outcome of onCreate: success, or a failure code with a message.
 */
package cn.melbenex.sdk.export;

public interface InitCallback {
	void onSuccess();

	void onFailed(int code, String message);
}
