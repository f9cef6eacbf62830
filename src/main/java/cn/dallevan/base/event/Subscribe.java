/*
 * Runtime retention is needed because BaseReceiver finds these methods by reflection; one method
 * may list several codes.
 */
package cn.dallevan.base.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a BaseReceiver that is called for the given event codes. The event's
 * parameters are passed by position.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {

    int[] event();
}
