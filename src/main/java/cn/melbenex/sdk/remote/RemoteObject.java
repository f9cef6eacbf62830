/*
 * Field annotation kept at runtime so reflection can read handler(), the class named for an API
 * field.
 */
package cn.melbenex.sdk.remote;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the handler class of a remote API name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RemoteObject {
    Class<?> handler();
}
