/*
 * Read at runtime by RemoteManager.init, which maps the constant's String value to the class given
 * here.
 */
package cn.dallevan.base.remote;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a command-name constant: the request class that builds that command.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RemoteRequestKey {

    /**
     * The class needs a public no-arg constructor, because RemoteObject builds it by reflection.
     */
    Class<? extends RemoteRequest> clasz();
}
