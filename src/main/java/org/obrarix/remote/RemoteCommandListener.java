/*
 * Serves remote commands on one background thread, one connection at a time. start binds the
 * socket and launches run(). For each connection, run reads everything until the peer closes,
 * splits off the command name, and passes the rest to the handler registered under that name. stop
 * closes the server socket, which ends the loop.
 */
package org.obrarix.remote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.obrarix.core.Logger;

/**
 * Receives remote commands: one TCP connection per command, which sends the
 * command name, ARG_DELIMITER and the payload, then closes its side.
 */
public final class RemoteCommandListener implements Runnable {
    /**
     * Milliseconds, passed to setSoTimeout; a client that sends nothing for 5 seconds makes read
     * throw SocketTimeoutException.
     */
    private static final int READ_TIMEOUT = 5000;

    private ServerSocket socket;
    private Thread thread;

    public boolean start(String host, int port) {
        try {
            socket = new ServerSocket();
            socket.bind(new InetSocketAddress(host, port));
        } catch (IOException ex) {
            Logger.getInstance().warning("RemoteCmds", String.format("Could not listen for remote commands on %s:%d.", host, port));
            return false;
        }
        thread = new Thread(this, "RemoteCommandListener");
        thread.start();
        Logger.getInstance().info("RemoteCmds", String.format("Listening for remote commands on TCP port %d.", port));
        return true;
    }

    public void stop() {
        // Closing the socket makes a blocked accept() throw, so run() sees isClosed() and exits
        // without logging.
        try {
            socket.close();
        } catch (IOException ex) {
        }
    }

    public void run() {
        while (!socket.isClosed()) {
            // try-with-resources closes each client socket after its command, and the next accept
            // waits until this one is handled.
            try (Socket client = socket.accept()) {
                client.setSoTimeout(READ_TIMEOUT);
                handle(read(client.getInputStream()));
            } catch (IOException ex) {
                // Errors caused by stop() closing the socket are expected and not logged.
                if (!socket.isClosed())
                    Logger.getInstance().warning("RemoteCmds", "Error receiving a remote command: " + ex.getMessage());
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        // Reads until end of stream, so the sender must close its output side before the command
        // is handled.
        while ((count = in.read(buffer)) != -1)
            data.write(buffer, 0, count);
        return new String(data.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void handle(String command) {
        // The limit of 2 keeps any further delimiters inside the payload, and split treats
        // ARG_DELIMITER as a regular expression. Example: "KICK" + delimiter + "a" + delimiter +
        // "b" gives name "KICK" and payload "a" + delimiter + "b".
        String[] parts = command.split(RemoteCommandHandler.ARG_DELIMITER, 2);
        RemoteCommandHandler handler = RemoteCmdRegistry.get().lookup(parts[0].trim());
        if (handler == null) {
            Logger.getInstance().warning("RemoteCmds", String.format("Unknown remote command \"%s\".", parts[0].trim()));
            return;
        }
        try {
            // A command without a delimiter gets an empty payload, and handler exceptions are
            // logged so the listener thread keeps running.
            handler.handle(parts.length > 1 ? parts[1] : "");
        } catch (Exception ex) {
            Logger.getInstance().error("RemoteCmds", String.format("Error handling remote command \"%s\".", parts[0].trim()), ex);
        }
    }
}
