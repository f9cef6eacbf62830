/*
 * A checked exception that carries only a message, declared by onUpdate and commitEvent.
 */
package cn.melbenex.sdk.export;

/**
 * Thrown when the SDK is used before init or with a bad event.
 */
public class XDataException extends Exception {
	public XDataException(String message) {
		super(message);
	}
}
