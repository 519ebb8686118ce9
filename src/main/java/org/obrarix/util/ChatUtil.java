package org.obrarix.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrarix.chatcommands.ChatCmdRegistry;
import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.core.Logger;
import org.obrarix.sessions.Session;

/**
 * Static helpers for turning chat text into a gesture index and for matching and running chat
 * commands.
 */
public final class ChatUtil
{
	private static final int GESTURE_NONE = 0;
	private static final int GESTURE_SMILE = 1;
	private static final int GESTURE_ANGRY = 2;
	private static final int GESTURE_SURPRISED = 3;
	private static final int GESTURE_SAD = 4;
	
	/**
	 * Extracts a chat gesture from a string.
	 * @param text The text to extract a gesture from.
	 * @return The chat gesture index.
	 */
	public static int getChatGesture(String text)
	{
		text = text.toLowerCase();
		
		// Words are split on single spaces, so an emoticon must stand alone, e.g. "hi :)" matches
		// but "hi:)" does not. The first matching word decides the gesture.
		for (String word : text.toLowerCase().split(" "))
		{
			// TODO this shouldn't be hardcoded.
			if (word.equals(":)")  ||
				word.equals(":d")  ||
				word.equals("=]")  ||
				word.equals("=d")  ||
				word.equals(":>"))
			{
				return GESTURE_SMILE;
			}
			
			if (word.equals(">:(") ||
				word.equals(":@"))
			{
				return GESTURE_ANGRY;
			}
			
			if (word.equals(":o") ||
				word.equals("=o"))
			{
				return GESTURE_SURPRISED;
			}
			
			if (word.equals(":(")  ||
				word.equals(";(")  ||
				word.equals("=[")  ||
				word.equals(":'("))
			{
				return GESTURE_SAD;
			}
		}
		
		return GESTURE_NONE;
	}
	
	/**
	 * Gets all chat commands available to a collection of rights.
	 * @param rights The given collection of rights.
	 * @return All chat commands available to the collection of rights.
	 */
	public static Map<String, ChatCommandHandler> getAvailableChatCommands(List<String> rights)
	{
		Map<String, ChatCommandHandler> available = new HashMap<String, ChatCommandHandler>();
		
		for (Map.Entry<String, ChatCommandHandler> cmd : ChatCmdRegistry.get().getEntries())
		{
			String right = cmd.getValue().getRequiredRight();
			
			// Commands whose required right is absent from the list are left out. Kept commands
			// keep their registry key.
			if (rights.contains(right))
			{
				available.put(cmd.getKey(), cmd.getValue());
			}
		}
		
		return available;
	}
	
	/**
	 * Parses and handles a chat command from a session, or informs that the command was invalid.
	 * @param text The text to extract a command from.
	 * @return A value indicating whether a command was parsed and handled, or if it was invalid/non-existant.
	 */
	public static boolean parseAndHandleCommand(Session session, String text)
	{
		// Command must be at the start of the text.
		if (text.indexOf(ChatCommandHandler.COMMAND_HEAD) != 0)
		{
			return false;
		}
		
		// Drops the first character and splits at the first space only, so the body keeps its
		// inner spaces. With no space the body is empty.
		String[] segments = text.substring(1).split(" ", 2);
		String cmd = segments[0];
		String body = segments.length == 2 ? segments[1] : "";

		// Find the command handler assigned to this command.
		ChatCommandHandler handler = ChatCmdRegistry.get().lookup(cmd);
		
		// Handler does not exist or user can't use it.
		if (handler == null)
		{
			return false;
		}
		
		String right = handler.getRequiredRight();

		if (!session.getUser().rights.contains(right))
		{
			// False is returned for unknown and for unpermitted commands alike, so the caller
			// cannot tell them apart.
			return false;
		}
		
		boolean isSyntaxError = false;
		String[] args = null;
		String[] syntax = handler.getSyntax();

		if (syntax != null)
		{
			// The limit makes the last argument take the rest of the body, e.g. two syntax entries
			// and body "a b c" give "a" and "b c".
			String[] givenArgs = body.isEmpty() ? new String[0] : body.split(" ", syntax.length);
			
			if (givenArgs.length != syntax.length)
			{
				args = new String[syntax.length];
				
				// Missing arguments are padded with "". A syntax entry starting with '-' may stay
				// empty; any other empty one stops the loop as a syntax error.
				for (int x = 0; x < syntax.length; x++)
				{
					args[x] = x > givenArgs.length - 1 ? "" : givenArgs[x];
					
					if (syntax[x].charAt(0) != '-' && args[x].isEmpty())
					{
						isSyntaxError = true;
						break;
					}
				}
			}
			else
			{
				// When the count already matches, the arguments are not checked for emptiness.
				// Args stays null when the handler has no syntax.
				args = givenArgs;
			}
		}
			
		if (isSyntaxError)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(ChatCommandHandler.COMMAND_HEAD);
			sb.append(cmd);
			
			for (String arg : syntax)
			{
				sb.append(' ');
				sb.append('[');
				sb.append(arg);
				sb.append(']');
			}
			
			session.sendNotif(String.format("Chatcommand recognized, but your syntax was invalid. Action not processed. Below follows the correct syntax:\r\r%s\r\rPlease try again.", sb.toString()));
		}
		else
		{
			// Handle the chatcommand.
			try
			{
				// Pass the session and command arguments to the handler.
				handler.handle(session, args);
			}
			catch (GameError err)
			{
				// The handler caused an error. Generate a notif out of the error so it can be sent.
				session.sendNotif(String.format("Chatcommand recognized but action was not processed.\r\r%s", err.generateNotif()));
			}
			catch (Exception ex)
			{
				session.sendNotif(String.format("Chatcommand recognized but action was not processed, reason: server error. Server log has been written."));
				
				Logger.getInstance().error("ChatUtil", String.format("Uncaught error processing chatcommand '%s'. (body=%s)", segments[0], body), ex);
			}
		}
		
		// Returns true once a command and its right were matched, even if the syntax was invalid
		// or the handler threw.
		return true;
	}
}
