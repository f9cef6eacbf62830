/*
 * Runtime-retained method annotation, so BaseReceiver.receive can read it by reflection.
 */
package cn.uc.gamesdk.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a receiver method that EventPublisher calls for each of the listed events.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
	/**
	 * The codes compared with the code given to publish; one method may list several.
	 */
	int[] event();
}
