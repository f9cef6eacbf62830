/*
 * A Callable with a fixed name, which CallableWrapper passes to its monitor for slow calls.
 */
package cn.melbenex.library.thread.task;

import java.util.concurrent.Callable;

public abstract class NamedCallable<V> implements Callable<V> {

    private String name;

    public NamedCallable(String name){
        this.name = name;
    }

    public String getName(){
        return this.name;
    }
}
