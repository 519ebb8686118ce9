/*
 * A thread that, when run, stops the given instance with a fixed reason message.
 */
package org.obrarix.core;

import org.obrarix.ObraRix;

public final class ShutdownHook extends Thread {
    private final ObraRix instance;

    public ShutdownHook(final ObraRix instance) {
        this.instance = instance;
        // Logs once, when the hook is constructed.
        Logger.getInstance().info("ShutdownHook", "Attached to ObraRix instance.");
    }

    public void run() {
        this.instance.stop("JVM is exiting unexpectedly");
    }
}
