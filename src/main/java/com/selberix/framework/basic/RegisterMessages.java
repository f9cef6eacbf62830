/*
 * Class annotation kept at runtime, so the message names in value can be read by reflection from
 * the loaded class.
 */
package com.selberix.framework.basic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Messages a controller handles; AnnotationModuleManifest reads them when the module is loaded.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterMessages {
    String[] value();
}
