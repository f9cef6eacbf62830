/*
 * Class annotation kept at runtime; value lists the notification ids, which can be read by
 * reflection from the fragment class.
 */
package com.selberix.framework.basic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Notifications a fragment receives from its creation until it is destroyed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterNotifications {
    String[] value();
}
