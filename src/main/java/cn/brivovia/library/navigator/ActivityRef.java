/*
 * Type annotation kept at runtime, so code can read the named Activity class by reflection.
 */
package cn.brivovia.library.navigator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面所在的 Activity
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityRef {

    Class<?> value();
}
