/*
 * Keeps one static registry of chat command handlers keyed by string, which every caller shares
 * through get().
 */
package org.obrarix.chatcommands;

import org.obrarix.core.Registry;

public final class ChatCmdRegistry {

    private static final Registry<String,ChatCommandHandler> registry = new Registry<>();

    public static final Registry<String,ChatCommandHandler> get() {
        return registry;
    }
}
