/*
 * Checks that ints written by ServerMessage are read back by ClientMessage, and that reading past
 * the end yields 0. It also checks the fixed-width encoding, whose width is passed in and which is
 * used for string lengths and header fields.
 */
package org.obrarix.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;
import org.obrarix.util.Base64Encoding;
import org.obrarix.util.WireEncoding;

class MessageEncodingTest {
    /**
     * Covers zero, small values, values around 63/64 and 255, larger ones up to Integer.MAX_VALUE,
     * and negatives.
     */
    private static final int[] VALUES = { 0, 1, 2, 3, 4, 63, 64, 255, 1000, 123456, Integer.MAX_VALUE, -1, -2, -5, -1000, -123456 };

    @Test
    void intsWrittenByServerMessageReadBackByClientMessage() {
        ServerMessage msg = new ServerMessage(1);
        for (int value : VALUES)
            msg.appendInt(value);
        ClientMessage read = new ClientMessage();
        read.setPayload(msg.getPayload());
        for (int value : VALUES)
            assertEquals(value, read.readInt());
        // A remaining count of 0 shows that each read used exactly the bytes its value was written
        // with.
        assertEquals(0, read.remaining());
        assertEquals("H", WireEncoding.encodeIntToStr(0));
        assertEquals("I", WireEncoding.encodeIntToStr(1));
    }

    @Test
    void readIntNearTheEndUsesOnlyTheBytesLeft() {
        ClientMessage read = new ClientMessage();
        read.setPayload(WireEncoding.encodeInt(-123456));
        assertEquals(-123456, read.readInt());
        assertEquals(0, read.remaining());
        // Reading with nothing left gives 0 rather than throwing.
        assertEquals(0, read.readInt());
    }

    @Test
    void clientStringsAndBase64HeaderFields() throws Exception {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // The string is preceded by its length, 5 for "hello", in two fixed-width bytes. readStr
        // reads that length first.
        payload.write(Base64Encoding.encodeInt(5, 2));
        payload.write("hello".getBytes());
        payload.write(WireEncoding.encodeInt(42));
        ClientMessage read = new ClientMessage();
        read.setPayload(payload.toByteArray());
        assertEquals("hello", read.readStr());
        assertEquals(42, read.readInt());

        // the decoder reads a 3-byte length and a 2-byte type
        assertEquals("@@H", new String(Base64Encoding.encodeInt(8, 3)));
        assertEquals(8, Base64Encoding.decodeInt("@@H".getBytes()));
        assertEquals(1024, Base64Encoding.decodeInt(Base64Encoding.encodeInt(1024, 3)));
        assertEquals("CJ", new String(Base64Encoding.encodeInt(202, 2)));
        assertEquals(415, Base64Encoding.decodeInt(Base64Encoding.encodeInt(415, 2)));
        assertEquals(4095, Base64Encoding.decodeInt("\u007f\u007f".getBytes()));
    }
}
