/*
 * Builds an outgoing message body in a growable byte buffer under a numeric type. init sets the
 * type and clears the buffer, so one instance can be reused. Strings are written as raw bytes
 * followed by a separator byte, which is 2 by default or 13 for lines, instead of a length prefix.
 * Integers use WireEncoding, except 0 and 1, which become single boolean bytes. getPayload returns
 * the bytes so far, and getResult first appends the MSG_EOF terminator.
 */
package org.obrarix.communication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.obrarix.util.Base64Encoding;
import org.obrarix.util.WireEncoding;

public final class ServerMessage {

    public static final byte MSG_EOF = 1;

    /**
     * Accumulates only the body; the header is produced separately from type.
     */
    private final ByteArrayOutputStream buff = new ByteArrayOutputStream();

    public int type;

    public ServerMessage() {
    }

    public ServerMessage(int type) {
        this();
        init(type);
    }

    public final void reset() {
        buff.reset();
    }

    /**
     * Clearing here keeps bytes from a previous use out of the new message.
     */
    public final void init(final int type) {
        this.type = type;
        reset();
    }

    public final void append(final byte b) {
        buff.write(b);
    }

    public final void append(final char c) {
        // The narrowing cast keeps only the low eight bits of the char.
        append((byte)c);
    }

    public final void append(byte[] b) {
        try {
            buff.write(b);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void append(String str) {
        // An empty string writes nothing; other strings are encoded with the platform default
        // charset.
        if (str.length() > 0) {
            append(str.getBytes());
        }
    }

    public final void appendBool(boolean b) {
        if (b) {
            append((byte)'I');
        } else {
            append((byte)'H');
        }
    }

    public final void appendBool(Boolean b) {
        appendBool(b != null && b.booleanValue());
    }

    public final void appendInt(int i) {
        // 0 and 1 are written as the single bytes 'H' and 'I', the same bytes used for false and
        // true.
        if (i == 0) {
            appendBool(false);
        } else if (i == 1) {
            appendBool(true);
        } else {
            append(WireEncoding.encodeInt(i));
        }
    }

    public final void appendStr(char c) {
        appendStr(c, (byte)2);
    }

    public final void appendStr(char c, byte separator) {
        append(c);
        append(separator);
    }

    public final void appendStr(int i) {
        appendStr(i, (byte)2);
    }

    public final void appendStr(int i, byte separator) {
        append(Integer.toString(i));
        append(separator);
    }

    public final void appendStr(float f) {
        appendStr(f, (byte)2);
    }

    public final void appendStr(float f, byte separator) {
        append(Float.toString(f));
        append(separator);
    }

    public final void appendStr(String str) {
        appendStr(str, (byte)2);
    }

    public final void appendStr(String str, byte separator) {
        // A null string is written as empty, so only its separator byte appears.
        if (str == null) {
            str = "";
        }
        append(str);
        append(separator);
    }

    public final void appendStrLine(String str) {
        appendStr(str, (byte)13);
    }

    public final void appendStrList(String[] list) {
        // Writes the count and then each element with its separator; ["a","b"] gives appendInt(2),
        // 'a', 2, 'b', 2.
        appendInt(list.length);
        for (int x = 0; x < list.length; x++) {
            appendStr(list[x]);
        }
    }

    public final void appendStrList(List<String> list) {
        appendInt(list.size());
        for (int x = 0; x < list.size(); x++) {
            appendStr(list.get(x));
        }
    }

    public final void appendObject(SerializableObject obj) {
        // The object writes its own fields into this message through its serialize method.
        obj.serialize(this);
    }

    public final byte[] getPayload() {
        return buff.toByteArray();
    }

    public final byte[] getResult() {
        // The terminator goes into the buffer itself, so each further call adds another, and any
        // later append follows it.
        buff.write(MSG_EOF);
        return buff.toByteArray();
    }
    
    public final String header() {
        return new String(Base64Encoding.encodeInt(type, 2));
    }
    
    public final int length() {
        if (buff.size() > 0) {
            // When the buffer is not empty, this reports two less than its size; an empty buffer
            // gives 0.
            return buff.size() - 2;
        }
        return 0;
    }

    @Override
    public final String toString() {
        return header() + new String(buff.toByteArray());
    }

}
