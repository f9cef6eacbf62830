/*
 * Checked exception carrying only a message.
 */
package cn.uc.gamesdk.exception;

/**
 * Thrown when an SDK call is made without an activity.
 */
public class AliLackActivityException extends Exception {

	public AliLackActivityException(String message) {
		super(message);
	}
}
