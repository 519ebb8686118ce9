package org.obrarix.net;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.handler.codec.frame.FrameDecoder;
import org.obrarix.net.codec.ClientMessageDecoder;
import org.obrarix.net.codec.ServerMessageEncoder;
import org.obrarix.sessions.SessionManager;
import org.obrarix.util.CrossdomainPolicy;

/**
 * Handles the incoming traffic up until the point when we are sure that the
 * client is actually speaking the 'real' protocol, which gets handled by
 * NetConnectionHandler from thereon out.
 */
public final class NetHandshakeHandler extends FrameDecoder {
   // What the first byte of a Flash Policy request is.
   private static final char MSG_MAGIC_POLICYFILE = '<';
   // What the first byte of incoming game traffic has to be.
   private static final char MSG_MAGIC_GAME = '@';

   /**
    * Get a new instance of NetHandshakeHandler: as a frame decoder it keeps
    * the state of one connection, so every pipeline needs its own.
    * 
    * @return new NetHandshakeHandler instance.
    */
   public static NetHandshakeHandler getInstance() {
      return new NetHandshakeHandler();
   }

   private NetHandshakeHandler() {
   }

   /*
    * First look at incoming data: the first byte decides whether the client
    * speaks the game protocol or requests the cross domain policy file.
    */
   @Override
   protected Object decode(ChannelHandlerContext ctx, Channel channel,
            ChannelBuffer buffer) throws Exception {
      // FrameDecoder only calls decode with readable bytes, so at least this one byte is present.
      byte magic = buffer.readByte();

      if (magic == MSG_MAGIC_GAME) {
         /*
          * Remove this handler from the pipeline and add the decoder, encoder
          * and connection handler for processing client messages on this
          * channel.
          */
         channel.getPipeline().addLast("decoder", new ClientMessageDecoder());
         // The encoder is added after the decoder. Both sit behind this handler until it removes
         // itself.
         channel.getPipeline().addLast("encoder", ServerMessageEncoder.getInstance());
         // Once removed, later bytes skip the handshake and go straight to the game decoder.
         channel.getPipeline().remove(this);

         NetConnectionHandler conn = new NetConnectionHandler(channel);

         // Ask the session manager to assign a suitable session and handler for
         // this connection, then start the connection processing.
         SessionManager.getInstance().startSession(conn);
         // The handler is added only after startSession, so no message reaches conn before a
         // session handler can be attached.
         channel.getPipeline().addLast("handler", conn);
      } else if (magic == MSG_MAGIC_POLICYFILE) {
         // Client is speaking policy-file-request protocol. Send policy file.
         byte[] bytes = CrossdomainPolicy.getXml().getBytes();
         // The buffer is sized to exactly the encoded bytes. getBytes uses the platform default
         // charset.
         ChannelBuffer data = ChannelBuffers.buffer(bytes.length);
         data.writeBytes(bytes);

         channel.write(data).addListener(ChannelFutureListener.CLOSE);
      } else {
         // Unknown protocol: close the connection.
         channel.close();
         // Returning null tells FrameDecoder no frame was produced from this data.
         return null;
      }

      /*
       * Reset read index and pass all buffered data on, including the magic
       * byte.
       */
      buffer.resetReaderIndex();
      // The frame passed on holds every buffered byte, including the magic byte, so the game
      // decoder sees the stream from its start.
      return buffer.readBytes(buffer.readableBytes());
   }

   @Override
   public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
      // No session exists yet, so the channel is simply closed with no callback.
      ctx.getChannel().close();
   }
}
