/*
 * SystemConfig.get reads this at run time and returns null for a class without it; value is a
 * top-level config key.
 */
package cn.dallevan.base.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the SystemConfig key a config class is read from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigObj {

    String value();
}
