package org.obrarix.net.codec;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.replay.ReplayingDecoder;
import org.obrarix.communication.ClientMessage;
import org.obrarix.util.Base64Encoding;

/**
 * Decode ClientMessages from incoming connection.
 * <p>
 * Each connection gets one instance of this decoder.
 */
public final class ClientMessageDecoder extends ReplayingDecoder<ClientMessageDecoder.DecodingState> {
   protected enum DecodingState {
      LENGTH, TYPE, PAYLOAD
   }

   private static final Exception invalidLengthException = new Exception("invalid length");

   // Message currently in decoding.
   private ClientMessage msg;

   /**
    * Initialize a new message decoder.
    */
   public ClientMessageDecoder() {
      reset();
   }

   /**
    * Decode an incoming client message.
    * <p>
    * The basic decoding loop cycles through three phases:
    * <ol>
    * <li>LENGTH: read in first three bytes providing the length of the rest of
    * the packet.</li>
    * <li>TYPE: read in second two bytes providing the message typecode.</li>
    * <li>PAYLOAD: read in the rest of the packet.</li>
    * </ol>
    * Once the payload was read in, the ClientMessage will be piped on up the
    * chain.
    */
   @Override
   protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer,
            DecodingState state) throws Exception {
      if (!channel.isOpen()) {
         throw invalidLengthException;
      }

      switch (state) {
         case LENGTH:
            // Allocate for + read in 3 bytes to read an integer value from.
            byte[] bytes = new byte[3];
            buffer.readBytes(bytes);

            // Read in integer value (base64-encoded), make sure it's valid.
            int total = Base64Encoding.decodeInt(bytes);
            if (total < 2 || total > 1024) {
               throw invalidLengthException;
            }

            // Allocate the payload. Subtract 2 bytes off the length since the
            // length includes the two bytes that encode the type.
            msg.setPayload(new byte[total - 2]);
            checkpoint(DecodingState.TYPE);

         case TYPE:
            // Read in two byte typecode
            bytes = new byte[2];
            buffer.readBytes(bytes);

            // Assign typecode.
            msg.setType(Base64Encoding.decodeInt(bytes));
            checkpoint(DecodingState.PAYLOAD);

         case PAYLOAD:
            // We set and subtracted off the length of the expected data up
            // there so even though there is a typecode in there it is not
            // included in the read and so it's just pure data.
            buffer.readBytes(msg.getPayload());

            try {
               // Return it and then prepare to decode a message again by
               // resetting state machine.
               return msg;
            } finally {
               reset();
            }
      }

      throw invalidLengthException;
   }

   /**
    * Reposition state machine.
    * <p>
    * Set as new cached state LENGTH (first state in a "decoding loop"), remove
    * any old ClientMessage is still stored around and put in a new one.
    */
   private void reset() {
      checkpoint(DecodingState.LENGTH);
      msg = new ClientMessage();
   }
}
