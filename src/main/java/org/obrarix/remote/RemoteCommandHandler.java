package org.obrarix.remote;

/**
 * Handles one remote command sent by the hotel's website or panel.
 */
public interface RemoteCommandHandler {

    /**
     * Separates the command name and the arguments of a command. Used as a
     * regular expression by String.split; the tab is filtered out of all user
     * text, so it never occurs in an argument.
     */
    public static final String ARG_DELIMITER = "\t";

    /**
     * Handles the command.
     *
     * @param payload the arguments, separated by ARG_DELIMITER
     */
    public void handle(String payload);
}
