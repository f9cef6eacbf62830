/*
 * Delivers published events to annotated methods by reflection. Creating a receiver attaches it to
 * EventPublisher, which calls receive for each publish.
 */
package cn.uc.gamesdk.even;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * An event receiver. It attaches itself to EventPublisher when created and receives events until
 * detach() is called; its @Subscribe methods, of any visibility, are called for their events.
 */
public class BaseReceiver {

	public BaseReceiver() {
		EventPublisher.instance().attach(this);
	}

	public void detach() {
		EventPublisher.instance().detach(this);
	}

	/**
	 * Each matching method gets as many of the args as it declares, missing ones as null.
	 */
	void receive(int event, Object[] args) {
		// Walks from the runtime class up to, but not including, BaseReceiver, so a subscribed
		// method declared in a subclass's superclass is also found, while BaseReceiver's and
		// Object's methods are never scanned.
		for (Class<?> clazz = getClass(); clazz != BaseReceiver.class; clazz = clazz.getSuperclass()) {
			for (Method method : clazz.getDeclaredMethods()) {
				Subscribe subscribe = method.getAnnotation(Subscribe.class);
				if (subscribe != null && contains(subscribe.event(), event)) {
					try {
						method.setAccessible(true);
						// copyOf pads or truncates to the method's arity. With args (a, b, c), a
						// one-parameter method gets (a). With args (a), a two-parameter method
						// gets (a, null). An exception from one method is printed, and the
						// remaining methods still run.
						method.invoke(this, Arrays.copyOf(args, method.getParameterTypes().length));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private static boolean contains(int[] events, int event) {
		for (int e : events) {
			if (e == event) {
				return true;
			}
		}
		return false;
	}
}
