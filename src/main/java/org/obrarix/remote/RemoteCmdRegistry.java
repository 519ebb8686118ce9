/*
 * Holds one process-wide registry that maps string keys to remote command handlers.
 */
package org.obrarix.remote;

import org.obrarix.core.Registry;

public final class RemoteCmdRegistry {

    private static final Registry<String,RemoteCommandHandler> registry = new Registry<>();

    public static final Registry<String,RemoteCommandHandler> get() {
        return registry;
    }
}
