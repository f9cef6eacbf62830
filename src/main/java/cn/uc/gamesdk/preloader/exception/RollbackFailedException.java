/*
 * Checked exception that carries only a message string; no cause or other state is kept.
 */
package cn.uc.gamesdk.preloader.exception;

public class RollbackFailedException extends Exception {

	private static final long serialVersionUID = -4696447636639743793L;

	public RollbackFailedException( String message )
	{
		super( message );
	}
}
