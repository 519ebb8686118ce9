package org.obrarix.util;

public class GameError extends Exception
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Game error ctor.
	 * @param message The message the error contains.
	 */
	public GameError(String message)
	{
		super(message);
	}
	
	/**
	 * Generates a result notif out of the game error.
	 * @return The notif this error will generate.
	 */
	public String generateNotif()
	{
		return new StringBuilder("Error: ").append(getMessage()).toString();
	}
}
