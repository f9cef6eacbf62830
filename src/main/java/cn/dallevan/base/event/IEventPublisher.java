/*
 * Lets adapters publish without depending on the EventPublisher singleton.
 */
package cn.dallevan.base.event;

/**
 * Publishes an event code with its parameters.
 */
public interface IEventPublisher {

    void publish(int code, Object... params);
}
