/*
 * A checked exception built from either a message or a wrapped cause, not both.
 */
package com.selberix.framework.basic.exception;

public class LoadContextException extends Exception {

    public LoadContextException(String message) {
        super(message);
    }

    public LoadContextException(Throwable cause) {
        super(cause);
    }
}
