/*
 * Generic callback taking an int code and data typed T.
 */
package cn.uc.gamesdk.open;

/**
 * Answer of a dispatcher call: a code and its data.
 */
public interface UCCallbackListener<T> {
	void callback(int code, T data);
}
