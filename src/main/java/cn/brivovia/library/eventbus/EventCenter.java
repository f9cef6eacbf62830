/*
 * Never instantiated; the inherited static getInstance returns NotifyCenter's single bus.
 */
package cn.brivovia.library.eventbus;

/**
 * NotifyCenter 的另一个名字：EventCenter.getInstance() 即 NotifyCenter.getInstance()，同一条总线
 */
public final class EventCenter extends NotifyCenter {

    private EventCenter() {
    }
}
