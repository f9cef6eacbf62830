/*
 * A checked exception that carries only a message text.
 */
package com.selberix.framework.basic.exception;

public class DiskFullException extends Exception {

    public DiskFullException(String message) {
        super(message);
    }
}
