/*
 * Class-level annotation kept at run time, so the key in value can be read by reflection.
 */
package cn.melbenex.sdk.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The config key a class is read from by ConfigManager.getAnnotatedConfig.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigKey {
    String value();
}
