/*
 * Checked exception carrying only a message.
 */
package cn.uc.gamesdk.exception;

/**
 * Thrown when an SDK call is made before init has succeeded.
 */
public class AliNotInitException extends Exception {

	public AliNotInitException(String message) {
		super(message);
	}
}
