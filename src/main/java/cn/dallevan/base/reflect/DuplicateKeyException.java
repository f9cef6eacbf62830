/*
 * Checked exception that carries only a detail message.
 */
package cn.dallevan.base.reflect;

public class DuplicateKeyException extends Exception {
    public DuplicateKeyException(String detailMessage) {
        super(detailMessage);
    }
}
