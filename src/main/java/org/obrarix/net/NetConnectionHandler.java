package org.obrarix.net;

import java.net.InetSocketAddress;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.ServerMessage;

/**
 * Thin Netty-dependent wrapper for client connections.
 * 
 * Underlying Netty channel processor implementation for communicating with a
 * connected client.
 */
public final class NetConnectionHandler extends SimpleChannelHandler {
   // Callback handler for data from this client.
   public static interface CommunicationHandler {
      void onNetNewMessage(ClientMessage msg);

      void onNetClose(String reason);
   }

   // The socket channel we're using for communication.
   private final Channel channel;

   // IP address of the remote peer
   private final String ipAddress;

   // This class only deals with networking and delegates all data communication
   // to this attached handler.
   private CommunicationHandler handler;

   // Set once the connection is being closed from this side.
   private volatile boolean closeRequested;

   /**
    * Initialize connection handler for a newly connected client.
    * 
    * @param channel
    *           Channel.
    */
   public NetConnectionHandler(Channel channel) {
      this.channel = channel;

      // The address is resolved once here, so getIpAddress still works after the channel has
      // closed.
      InetSocketAddress addr = (InetSocketAddress) channel.getRemoteAddress();
      this.ipAddress = addr.getAddress().getHostAddress();
   }

   /**
    * Close the connection.
    * <p>
    * {@link CommunicationHandler#onNetClose(String)} for the attached handler
    * will not be called, since you're not explicitly closing it and it would be
    * counter-intuitive to receive that callback yourself.
    */
   public void close() {
      // Set before the close write, so channelClosed, which fires once the CLOSE listener runs,
      // sees it and skips calling the handler.
      closeRequested = true;
      if (channel.isOpen()) {
         // Writes go out in order, so closing when this empty write completes lets messages
         // already queued be sent first.
         channel.write(ChannelBuffers.EMPTY_BUFFER).addListener(
                  ChannelFutureListener.CLOSE);
      }
   }

   /**
    * Internal wrapper for the {@link CommunicationHandler#onNetClose(String)}
    * callback which calls close() before calling back the bound handler.
    * 
    * @param reason
    *           The reason why the connection got closed.
    */
   private void requestClose(String reason) {
      // close() sets closeRequested first, so the later channelClosed event does not report a
      // second onNetClose for this same close.
      close();

      // handler may be unset if no session has been linked to this connection
      if (handler != null) {
         handler.onNetClose(reason);
      }
   }

   /**
    * Called when a disconnect is requested; delegates to
    * {@link #requestClose(String)}.
    */
   @Override
   public void disconnectRequested(ChannelHandlerContext ctx, ChannelStateEvent e) {
      requestClose("disconnected by user");
   }

   /**
    * Called when the channel has closed; calls back the handler only when the
    * other side closed it.
    */
   @Override
   public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
      // Only a close started by the other side reaches the handler here. Closes from this side
      // were already reported or are deliberately silent.
      if (!closeRequested)
         requestClose("connection closed");
   }

   /**
    * Send a packet.
    * <p>
    * The message is only written if the channel is currently writable;
    * otherwise it is dropped.
    * 
    * @param msg
    *           Message to send.
    */
   public void send(ServerMessage msg) {
      // Not writable means Netty's outbound queue is full. The message is lost, and the caller is
      // not told.
      if (channel.isWritable()) {
         channel.write(msg);
      }
   }

   /**
    * Pass received messages on to handler.
    */
   @Override
   public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
      // Any other message type is ignored. handler is used without a null check, so it must be set
      // before the first ClientMessage arrives.
      if (e.getMessage() instanceof ClientMessage) {
         handler.onNetNewMessage(((ClientMessage) e.getMessage()));
      }
   }

   /**
    * If Netty encounters an exception while decoding packets, we're just going
    * to close the connection to prevent any issues down the road deriving from
    * whatever caused the exception.
    */
   @Override
   public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
      requestClose("disconnected by user");
   }

   public CommunicationHandler getHandler() {
      return handler;
   }

   public void setHandler(CommunicationHandler handler) {
      this.handler = handler;
   }

   public String getIpAddress() {
      return ipAddress;
   }
}
