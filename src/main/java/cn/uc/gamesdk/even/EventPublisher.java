/*
 * A process-wide singleton that keeps weak references to receivers and fans each published event
 * out to them on the caller's thread.
 */
package cn.uc.gamesdk.even;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event bus. publish calls the receivers on the publishing thread; receivers are held
 * weakly, so one that nothing else keeps is dropped.
 */
public class EventPublisher {

	private static final EventPublisher INSTANCE = new EventPublisher();

	/**
	 * Copy-on-write iteration works on a snapshot, so removing entries inside the loops below is
	 * allowed. A receiver attached during a publish misses that event.
	 */
	private final CopyOnWriteArrayList<WeakReference<BaseReceiver>> mReceivers = new CopyOnWriteArrayList<WeakReference<BaseReceiver>>();

	public static EventPublisher instance() {
		return INSTANCE;
	}

	void attach(BaseReceiver receiver) {
		mReceivers.add(new WeakReference<BaseReceiver>(receiver));
	}

	void detach(BaseReceiver receiver) {
		for (WeakReference<BaseReceiver> ref : mReceivers) {
			BaseReceiver item = ref.get();
			// Besides the given receiver, cleared references met on the way are pruned too.
			if (item == null || item == receiver) {
				mReceivers.remove(ref);
			}
		}
	}

	public void publish(int event, Object... args) {
		for (WeakReference<BaseReceiver> ref : mReceivers) {
			BaseReceiver receiver = ref.get();
			if (receiver != null) {
				receiver.receive(event, args);
			} else {
				// A receiver already collected is dropped here, so the list does not grow with
				// dead references.
				mReceivers.remove(ref);
			}
		}
	}
}
