/*
 * Holds one incoming message: a numeric type and a byte payload, read through a cursor that every
 * read method moves forward. Fixed integers take two bytes decoded by Base64Encoding. Variable
 * integers are decoded by WireEncoding, which reports how many bytes it used. Strings carry a
 * two-byte length prefix. Fields must be read in the order they were written, and reset rewinds
 * the cursor to read again.
 */
package org.obrarix.communication;

import org.obrarix.util.Base64Encoding;
import org.obrarix.util.WireEncoding;

public final class ClientMessage {

    public static final int HEADER_LENGTH = 3;
    public static final int TYPE_LENGTH = 2;

    public int type;
    private byte[] payload;

    /**
     * Index of the next unread payload byte, shared by every read method and by advance and
     * remaining.
     */
    private int pointer;

    public ClientMessage() {

    }

    public ClientMessage(byte[] source, int offset) {
    }

    public int getType() {
        return type;
    }

    public void setType(int messageType) {
        type = messageType;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public final String getBody() {
        // Decodes the whole payload with the platform default charset, ignoring the cursor.
        return new String(payload);
    }

    public final int length() {
        return payload.length;
    }

    public final int remaining() {
        return payload.length - pointer;
    }

    public final void reset() {
        pointer = 0;
    }

    public final void advance(int amt) {
        pointer += amt;
    }

    public final boolean contains(byte character) {
        for (int x = 0; x < payload.length; x++) {
            if (payload[x] == character) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clamps the request to the range zero to remaining(), so a bad length prefix cannot run past
     * the payload; asking for 10 with 4 bytes left returns 4 bytes and leaves the cursor at the
     * end.
     */
    private final byte[] readBytes(int nBytes) {
        if (nBytes < 0) {
            nBytes = 0;
        } else if (nBytes > remaining()) {
            nBytes = remaining();
        }
        byte[] data = new byte[nBytes];
        for (int x = 0; x < nBytes; x++) {
            data[x] = payload[pointer++];
        }
        return data;
    }

    public final boolean readFixedBool() {
        // Consumes one byte either way; only 'A' counts as true.
        if (payload[pointer++] == 'A') {
            return true;
        }
        return false;
    }

    public final int readFixedInt() {
        // Consumes exactly two bytes, passed in payload order.
        return Base64Encoding.decodeInt(new byte[] {
            payload[pointer++], payload[pointer++]
        });
    }

    public final String readStr() {
        // The length prefix is a two-byte fixed int; readBytes clamps it to what is left.
        final int len = readFixedInt();
        return new String(readBytes(len));
    }

    public final String[] readStrArray() {
        int count = readInt();
        if (count < 0) {
            count = 0;
        } else if (count > remaining() / 2) {
            count = remaining() / 2;
        }
        final String[] list = new String[count];
        for (int x = 0; x < list.length; x++) {
            list[x] = readStr();
        }
        return list;
    }

    public final int readParseFixedInt() {
        try {
            // The string is consumed even when it is not numeric, and the result is then 0.
            return Integer.parseInt(readStr());
        } catch (NumberFormatException ignored) {
        }

        return 0;
    }

    public final Boolean readBool() {
        // Only consumes a byte when one is left, so an exhausted payload yields false without
        // moving the cursor; 'I' matches what ServerMessage writes for true.
        if (remaining() > 0 && payload[pointer++] == 'I') {
            return true;
        } else {
            return false;
        }
    }

    public final int readInt() {
        // Copies up to six bytes ahead without moving the cursor, because the encoding's width is
        // unknown until decoded.
        final byte[] bytes = new byte[remaining() < 6 ? remaining() : 6];
        for (int x = 0, y = pointer; x < bytes.length; x++, y++) {
            bytes[x] = payload[y];
        }
        // Element 0 holds the value and element 1 holds the byte count consumed, so only that many
        // bytes are skipped.
        final int[] ret = WireEncoding.decodeInt(bytes);
        pointer += ret[1];
        return ret[0];
    }

    public final String header() {
       // Renders the type as two Base64Encoding characters.
       return new String(Base64Encoding.encodeInt(type, TYPE_LENGTH));
    }

    @Override
    public final String toString() {
        return header() + getBody();
    }
}
