/*
 * A plugin dispatcher. invoke runs a named function with a Bundle, a context and a listener and
 * returns a Bundle. getDispatcherByFunc lists the dispatchers that handle that name.
 */
package cn.uc.gamesdk.preloader.in.iface;

import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.open.UCCallbackListener;

import java.util.LinkedList;

/**
 * A plugin dispatcher: answers calls by function name.
 */
public interface IDispatcher {

	Bundle invoke(String func, Bundle params, Context context, UCCallbackListener<?> listener);

	/**
	 * The dispatchers that answer the function.
	 */
	LinkedList<IDispatcher> getDispatcherByFunc(String func);
}
