/*
 * Turns each ServerMessage into one frame: a two-byte header from Base64Encoding.encodeInt for the
 * type, then the payload, then a terminating byte of 1. Other objects pass through unchanged. The
 * encoder has no state, so one shared instance serves every pipeline.
 */
package org.obrarix.net.codec;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;
import org.obrarix.communication.ServerMessage;
import org.obrarix.util.Base64Encoding;

public class ServerMessageEncoder extends OneToOneEncoder  {
   private static final ServerMessageEncoder instance = new ServerMessageEncoder();

   public static ServerMessageEncoder getInstance() {
      return instance;
   }

   private ServerMessageEncoder() {
   }

   public static ChannelBuffer encodeMsg(ServerMessage msg) {
      // The capacity assumes a 2-byte header, so a 5-byte payload gives an 8-byte buffer.
      ChannelBuffer buffer = ChannelBuffers.directBuffer(2 + msg.getPayload().length + 1);

      buffer.writeBytes(Base64Encoding.encodeInt(msg.type, 2));
      buffer.writeBytes(msg.getPayload());
      buffer.writeByte(1);

      return buffer;
   }

   @Override
   protected Object encode(ChannelHandlerContext channelHandlerContext, Channel channel, Object msg)
            throws Exception {
      if (msg instanceof ServerMessage) {
         return encodeMsg((ServerMessage) msg);
      }

      return msg;
   }
}
