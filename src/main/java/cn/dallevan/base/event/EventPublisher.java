/*
 * Process-wide bus. Receivers attach themselves from the BaseReceiver constructor and duplicates
 * are skipped. publish walks a copy-on-write list, so a receiver may detach during dispatch
 * without breaking the loop.
 */
package cn.dallevan.base.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event bus. Every event goes to every attached receiver, on the publishing thread, in
 * the order they attached.
 */
public class EventPublisher implements IEventPublisher {

    private static final EventPublisher sInstance = new EventPublisher();

    private final List<BaseReceiver> receivers = new CopyOnWriteArrayList<>();

    public static EventPublisher instance() {
        return sInstance;
    }

    void attach(BaseReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    void detach(BaseReceiver receiver) {
        receivers.remove(receiver);
    }

    @Override
    public void publish(int code, Object... params) {
        // handle's result is ignored, so one receiver handling an event does not stop delivery to
        // the rest.
        for (BaseReceiver receiver : receivers) {
            receiver.handle(code, params);
        }
    }
}
