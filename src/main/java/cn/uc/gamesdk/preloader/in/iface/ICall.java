/*
 * A plugin function that takes a numeric id, a params Bundle, a context and a listener to answer
 * through, and returns a Bundle.
 */
package cn.uc.gamesdk.preloader.in.iface;

import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.open.UCCallbackListener;

/**
 * One function of a plugin, created by AbsDispatcher through a public (Context) constructor.
 */
public interface ICall {

	Bundle call(int funcId, Bundle params, Context context, UCCallbackListener<?> listener);
}
