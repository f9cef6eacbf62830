/*
 * A Callable that carries a name, which CallableWrapper reports when a call runs slowly.
 */
package cn.brivovia.library.thread.task;

import java.util.concurrent.Callable;

/**
 * named callable for monitoring
 * 
 *
 */
public abstract class NamedCallable<V> implements Callable<V> {

	private String name;
	
	public NamedCallable(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
