package org.obrarix;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

import org.obrarix.util.Base64Encoding;
import org.obrarix.util.WireEncoding;

/**
 * A game client on a plain socket: sends client messages (Integer as a wire
 * int, String as a client string, Boolean as I/H, Character as one byte) and
 * collects the server's messages; answers pings as the real client does.
 */
public final class GameClient implements AutoCloseable {
    public static final long TIMEOUT = 5000;

    public static final class Reply {
        public final int type;
        public final byte[] payload;
        private int pointer;

        Reply(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }

        public int readInt() {
            int[] value = WireEncoding.decodeInt(Arrays.copyOfRange(payload, pointer, Math.min(pointer + 6, payload.length)));
            pointer += value[1];
            return value[0];
        }

        public boolean readBool() {
            return payload[pointer++] == 'I';
        }

        public String readStr() {
            int end = pointer;
            while (end < payload.length && payload[end] != 2)
                end++;
            String str = new String(payload, pointer, end - pointer, StandardCharsets.UTF_8);
            pointer = end + 1;
            return str;
        }

        public String text() {
            return new String(payload, StandardCharsets.UTF_8);
        }
    }

    private final Socket socket;
    private final OutputStream out;
    private final LinkedList<Reply> received = new LinkedList<Reply>();
    private boolean closed;
    public volatile boolean answerPings = true;

    public GameClient() throws IOException {
        this(TestServer.gamePort);
    }

    public GameClient(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        out = socket.getOutputStream();
        Thread reader = new Thread(this::read, "GameClient reader");
        reader.setDaemon(true);
        reader.start();
    }

    public void send(int type, Object... args) throws IOException {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (Object arg : args) {
            if (arg instanceof Integer) {
                payload.write(WireEncoding.encodeInt((Integer) arg));
            } else if (arg instanceof String) {
                byte[] bytes = ((String) arg).getBytes(StandardCharsets.UTF_8);
                payload.write(Base64Encoding.encodeInt(bytes.length, 2));
                payload.write(bytes);
            } else if (arg instanceof Boolean) {
                payload.write((Boolean) arg ? 'I' : 'H');
            } else if (arg instanceof Character) {
                payload.write((Character) arg);
            } else {
                throw new IllegalArgumentException(String.valueOf(arg));
            }
        }
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        msg.write(Base64Encoding.encodeInt(payload.size() + 2, 3));
        msg.write(Base64Encoding.encodeInt(type, 2));
        payload.writeTo(msg);
        synchronized (out) {
            out.write(msg.toByteArray());
            out.flush();
        }
    }

    /** Logs in with the handshake the client sends and waits for the authentication OK. */
    public GameClient login(String ticket) throws IOException, InterruptedException {
        send(206);
        expect(257);
        send(415, ticket);
        expect(3);
        return this;
    }

    /** Enters a guest room the way the client does; returns once the user stands in it. */
    public GameClient enterRoom(int roomId, String password) throws IOException, InterruptedException {
        send(391, roomId, password);
        expect(69);
        send(390);
        expect(31);
        expect(470);
        send(126);
        expect(34);
        return this;
    }

    /** Waits for the first message of the type, takes it and leaves the others. */
    public Reply expect(int type) throws InterruptedException {
        Reply reply = poll(type, TIMEOUT);
        assertNotNull(reply, "no message " + type + " arrived");
        return reply;
    }

    /** Fails if a message of the type arrives within the time. */
    public void expectNone(int type, long millis) throws InterruptedException {
        assertNull(poll(type, millis), "message " + type + " arrived");
    }

    public synchronized Reply poll(int type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            for (Iterator<Reply> it = received.iterator(); it.hasNext();) {
                Reply reply = it.next();
                if (reply.type == type) {
                    it.remove();
                    return reply;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0 || closed)
                return null;
            wait(left);
        }
    }

    public synchronized void clear() {
        received.clear();
    }

    /** Waits until the server has closed the connection. */
    public synchronized boolean awaitClosed() throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!closed && System.currentTimeMillis() < end)
            wait(end - System.currentTimeMillis());
        return closed;
    }

    private void read() {
        try {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream current = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                if (b != 1) {
                    current.write(b);
                    continue;
                }
                byte[] data = current.toByteArray();
                current.reset();
                Reply reply = new Reply(Base64Encoding.decodeInt(Arrays.copyOf(data, 2)), Arrays.copyOfRange(data, 2, data.length));
                if (reply.type == 50 && answerPings)
                    send(196);
                synchronized (this) {
                    received.add(reply);
                    notifyAll();
                }
            }
        } catch (IOException ex) {
        }
        synchronized (this) {
            closed = true;
            notifyAll();
        }
    }

    public void close() throws IOException {
        socket.close();
    }
}
