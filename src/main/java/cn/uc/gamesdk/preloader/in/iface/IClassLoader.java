/*
 * Looks up, by function name, the list of dispatchers a plugin loader provides.
 */
package cn.uc.gamesdk.preloader.in.iface;

import java.util.LinkedList;

/**
 * A plugin class loader that knows which of its dispatchers answer a function.
 */
public interface IClassLoader {

	LinkedList<IDispatcher> getDispatcher(String func);
}
