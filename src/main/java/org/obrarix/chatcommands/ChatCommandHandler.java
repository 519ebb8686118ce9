package org.obrarix.chatcommands;

import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

public interface ChatCommandHandler {

    /**
     * The head of a chat command.
     */
    public static final char COMMAND_HEAD = ':';

    /**
     * Gets the required right to do this command.
     *
     * @return the right, or empty or null if no specific right required
     */
    public String getRequiredRight();

    /**
     * Gets description of the command.
     *
     * @return the description text
     */
    public String getDescription();

    /**
     * Returns the syntax of this chat command, with each possible syntax in its
     * own row in the array.
     * 
     * @return the possible syntaxes
     */
    public String[] getSyntax();

    /**
     * Handles the execution of this chat command.
     *
     * @param session
     * @param args
     *
     * @throws GameError
     */
    public void handle(Session session, String[] args) throws GameError;
}
