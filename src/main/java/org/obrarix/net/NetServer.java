package org.obrarix.net;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.obrarix.ObraRix;
import org.obrarix.core.Logger;

/**
 * Manages network connections.
 */
public final class NetServer {
   // Netty channel server instance
   private ServerBootstrap server = null;

   // Server channel bound to the listening socket as specified in
   // start(int).
   private Channel listener = null;

   // Thread-safe collection of all open channels.
   private final ChannelGroup channels = new DefaultChannelGroup();

   /**
    * Start listening.
    * <p>
    * Fails if the server is already started or the port can't be bound.
    * 
    * @param port
    *           The port to listen on, e.g. 9444.
    * @return true on success, false on failure.
    */
   public boolean start(int port) {
      // stop() leaves server set, so start after stop still returns false until close() clears it.
      if (server != null) {
         return false;
      }

      // Initialize new server bootstrap.
      ServerBootstrap server = new ServerBootstrap(new NioServerSocketChannelFactory(
               Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));

      // Use ChannelGroup and stick NetHandshakeHandler into the pipeline.
      final GroupingHandler grouper = new GroupingHandler(channels);
      // Called for every accepted channel, so each gets its own handshake handler, while one
      // grouper is shared by all.
      server.setPipelineFactory(new ChannelPipelineFactory() {
         public ChannelPipeline getPipeline() throws Exception {
            return Channels.pipeline(grouper,
                     NetHandshakeHandler.getInstance());
         }
      });

      // Create the actual listener.
      Channel listener;
      try {
         // The bind address comes from "net.bind" and falls back to loopback, so only local
         // clients can connect unless this is configured.
         listener = server.bind(new InetSocketAddress(ObraRix.getInstance().getProperties().get("net.bind", "127.0.0.1"), port));

         // Fields are only set once the bind succeeds, so a failed start leaves server null and
         // can be retried.
         if (listener.isOpen()) {
            this.server = server;
            this.listener = listener;

            Logger.getInstance().info(
                     "NetServer",
                     String.format(
                              "Listening for game connections on TCP port %d.", port));

            return true;
         }
      } catch (Exception e) {
         Logger.getInstance().error("NetServer", String.format("Binding TCP port %d failed.", port), e);
      }

      // Reached on a bind exception or a closed listener. This frees the thread pools of the local
      // bootstrap.
      server.releaseExternalResources();
      Logger.getInstance().warning(
               "NetServer",
               String.format(
                        "Could not start listening on TCP port %d! Port is already taken/security error?",
                        port));
      return false;
   }

   /**
    * Stop listening.
    * <p>
    * Closes the listening channel; already open connections are left open.
    */
   public void stop() {
      if (listener != null) {
         listener.close();
         listener = null;
         Logger.getInstance().info("NetServer", "Closed listener.");
      }
   }

   /**
    * Shut down server.
    * <p>
    * Closes all open channels and releases the resources of the server
    * bootstrap.
    */
   public void close() {
      this.channels.close();
      this.channels.clear();
      // Setting server to null afterwards lets start run again.
      if (this.server != null) {
         this.server.releaseExternalResources();
         this.server = null;
      }
   }

   /**
    * Decide whether or not we'd like to maintain a connection to the given
    * channel.
    * <p>
    * If "net.max.per.ip" is set to a positive value, connections from a host
    * that already has that many open connections are denied.
    * 
    * @param channel
    *           The incoming request in the form of a shiny new Netty Channel.
    * @return True if the connection is allowed.
    */
   public boolean allowChannel(Channel channel) {
      // A limit of 0 or less turns the per-host check off.
      int limit = ObraRix.getInstance().getProperties().getInt("net.max.per.ip", 0);

      if (limit > 0) {
         // Only channels in the group are counted. For example, with a limit of 2 and two open
         // channels from this address, count reaches 2 and the request is denied.
         InetAddress address = ((InetSocketAddress) channel.getRemoteAddress()).getAddress();

         int count = 0;
         Iterator<Channel> iterator = channels.iterator();
         while (iterator.hasNext()) {
            Channel someChannel = iterator.next();

            InetSocketAddress remote = (InetSocketAddress) someChannel.getRemoteAddress();

            if (!remote.getAddress().equals(address)) {
               // different host, doesn't count.
               continue;
            }

            // The loop returns as soon as the limit is reached, so the remaining channels are not
            // scanned.
            if (++count == limit) {
               Logger.getInstance().info(
                        "NetServer",
                        String.format(
                                 "Denying connection request from %s, because this host already has %d open connections. (max)",
                                 address.getHostAddress(), count));

               return false;
            }
         }
      }

      return true;
   }

   // The singleton instance.
   private static NetServer instance;

   /**
    * Retrieve the current instance.
    * <p>
    * This returns <tt>null</tt> until {@link #createInstance()} was called.
    * 
    * @return The current instance.
    */
   public static NetServer getInstance() {
      return instance;
   }

   /**
    * Create a new instance.
    * <p>
    * This overwrites the class field that holds the one and only instance.
    * Before this call, the field is <tt>null</tt>, afterwards that reference
    * points to a new {@link NetServer} instance.
    */
   public static void createInstance() {
      // Calling this again replaces the instance without stopping or closing the old one.
      NetServer.instance = new NetServer();
   }
}
