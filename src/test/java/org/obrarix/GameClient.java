package org.obrarix;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;

import org.obrarix.util.Base64Encoding;
import org.obrarix.util.WireEncoding;

/**
 * A game client on a plain socket: sends client messages (Integer as a wire
 * int, String as a client string, Boolean as I/H, Character as one byte) and
 * collects the server's messages; answers pings as the real client does.
 */
public final class GameClient implements AutoCloseable {
    /**
     * Default wait in milliseconds for expect, walk and awaitClosed.
     */
    public static final long TIMEOUT = 5000;

    /**
     * One server message: its type and the bytes after the two type bytes. The fields are read in
     * order through a cursor.
     */
    public static final class Reply {
        public final int type;
        public final byte[] payload;
        private int pointer;

        Reply(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }

        public int readInt() {
            // A wire int is read from at most 6 bytes, cut short at the end of the payload.
            // decodeInt returns the value and the number of bytes used, and the cursor moves past
            // those bytes.
            int[] value = WireEncoding.decodeInt(Arrays.copyOfRange(payload, pointer, Math.min(pointer + 6, payload.length)));
            pointer += value[1];
            return value[0];
        }

        public boolean readBool() {
            // Only 'I' is true; any other byte reads as false.
            return payload[pointer++] == 'I';
        }

        public String readStr() {
            // A string ends at byte 2, which the cursor then skips. A last string without that
            // byte runs to the end of the payload.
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
    /**
     * Volatile because the reader thread reads it. Set it to false to stop the ping answers.
     */
    public volatile boolean answerPings = true;

    public GameClient() throws IOException {
        this(TestServer.gamePort);
    }

    public GameClient(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        out = socket.getOutputStream();
        // A daemon thread, so a client left open does not keep the JVM alive.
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
                // A client string is its UTF-8 byte length as a 2-byte base64 int, followed by the
                // bytes. For example, "é" has length 2, not 1.
                payload.write(Base64Encoding.encodeInt(bytes.length, 2));
                payload.write(bytes);
            } else if (arg instanceof Boolean) {
                payload.write((Boolean) arg ? 'I' : 'H');
            } else if (arg instanceof Character) {
                // Only the low byte of the character is written.
                payload.write((Character) arg);
            } else {
                throw new IllegalArgumentException(String.valueOf(arg));
            }
        }
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        // The 3-byte length counts the 2 type bytes plus the payload. For example, c345 with no
        // arguments has length 2.
        msg.write(Base64Encoding.encodeInt(payload.size() + 2, 3));
        msg.write(Base64Encoding.encodeInt(type, 2));
        payload.writeTo(msg);
        // The reader thread also sends (ping answers), so writes share this lock to keep two
        // messages from mixing.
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

    /** Enters a room as the client does (c391, c390, c126, c215); returns once the user is in, with nothing received kept. */
    public GameClient enterRoom(int roomId, String password) throws IOException, InterruptedException {
        // The clear drops everything received so far, including messages unrelated to the entry.
        enterRoomKeepingReplies(roomId, password).clear();
        return this;
    }

    /** Enters a room as the client does; returns once the user is in, keeping what the entry sent. */
    public GameClient enterRoomKeepingReplies(int roomId, String password) throws IOException, InterruptedException {
        send(391, roomId, password);
        expect(69);
        while (poll(34, 0) != null) // statuses of the room left that have come by now
            ;
        send(390);
        send(126);
        send(215); // answered once the server has handled c126: the entry is done
        expect(297);
        expect(34);
        return this;
    }

    /** Asks for the inventory (c404) and returns the ids of the items it lists. */
    public List<Integer> inventory() throws IOException, InterruptedException {
        // The fields must be read in the server's s140 order. Floor items (type "S") carry two
        // more fields, so one misread field shifts every id after it.
        send(404);
        Reply reply = expect(140);
        reply.readStr();
        reply.readInt();
        reply.readInt();
        List<Integer> ids = new ArrayList<Integer>();
        for (int count = reply.readInt(); count > 0; count--) {
            ids.add(reply.readInt());
            boolean floor = reply.readStr().equals("S");
            reply.readInt();
            reply.readInt();
            reply.readInt();
            reply.readStr();
            reply.readBool();
            reply.readBool();
            reply.readBool();
            reply.readBool();
            reply.readInt();
            if (floor) {
                reply.readStr();
                reply.readInt();
            }
        }
        return ids;
    }

    /** Waits for the first message of the type, takes it and leaves the others. */
    public Reply expect(int type) throws InterruptedException {
        // Messages of other types stay queued for later calls.
        Reply reply = poll(type, TIMEOUT);
        assertNotNull(reply, "no message " + type + " arrived");
        return reply;
    }

    /** Waits for a message of the type that passes the test; drops the others of the type. */
    public Reply expect(int type, Predicate<Reply> test) throws InterruptedException {
        // Messages of this type that fail the test are taken off the queue and lost.
        Reply reply = poll(type, TIMEOUT, test);
        assertNotNull(reply, "no message " + type + " as expected arrived");
        return reply;
    }

    public Reply poll(int type, long millis, Predicate<Reply> test) throws InterruptedException {
        // One deadline covers the whole search, so rejected messages cannot stretch the wait. Once
        // the deadline has passed, the queue is still checked once without waiting.
        long end = System.currentTimeMillis() + millis;
        Reply reply;
        while ((reply = poll(type, end - System.currentTimeMillis())) != null) {
            if (test.test(reply))
                return reply;
        }
        return null;
    }

    /** Waits up to the time for a status update (s34) that shows an avatar on x,y. */
    public boolean statusAt(int x, int y, long millis) throws InterruptedException {
        // Each s34 lists its avatars, seven fields each, and only x and y are compared. Statuses
        // that do not match are consumed.
        return poll(34, millis, reply -> {
            for (int n = reply.readInt(); n > 0; n--) {
                reply.readInt();
                int ax = reply.readInt(), ay = reply.readInt();
                reply.readStr();
                reply.readInt();
                reply.readInt();
                reply.readStr();
                if (ax == x && ay == y)
                    return true;
            }
            return false;
        }) != null;
    }

    /** Walks to x,y; returns once the avatar stands there. */
    public GameClient walk(int x, int y) throws IOException, InterruptedException {
        send(75, x, y);
        // Statuses seen on the way are consumed by the wait.
        assertTrue(statusAt(x, y, TIMEOUT), "did not reach " + x + "," + y);
        return this;
    }

    /** Places an item from the inventory ("x y rot" on the floor, or a wall position); returns once it is in the room. */
    public GameClient place(int itemId, String position) throws IOException, InterruptedException {
        send(90, itemId + " " + position);
        // A position starting with ':' is a wall position, answered with s83. Floor placement is
        // answered with s93.
        expect(position.startsWith(":") ? 83 : 93);
        return this;
    }

    /** Fails if a message of the type arrives within the time. */
    public void expectNone(int type, long millis) throws InterruptedException {
        // A message that does arrive is taken off the queue before the assertion fails.
        assertNull(poll(type, millis), "message " + type + " arrived");
    }

    /**
     * wait releases the lock, so the reader thread can add messages and wake this loop. Each
     * wake-up rescans the queue from the start.
     */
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
            // After the close no message can come, so the remaining time is not waited out.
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

    /**
     * Messages end with byte 1; their first two bytes are the type. An IOException ends the loop
     * quietly, and the client is then marked closed, which wakes every waiter.
     */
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
                // The ping is answered before it is queued, so tests can still see the s50 itself.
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

    /**
     * Closing the socket ends read(), which then marks the client closed.
     */
    public void close() throws IOException {
        socket.close();
    }
}
