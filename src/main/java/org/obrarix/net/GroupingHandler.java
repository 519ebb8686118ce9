/*
 * Checks each newly opened channel with the NetServer singleton. An allowed channel is added to
 * the shared ChannelGroup, and any other is closed at once. Closed channels are removed from the
 * group, so it holds the channels that were allowed and are still open.
 */
package org.obrarix.net;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.group.ChannelGroup;

/**
 * Keeps track of all open channels by inserting them into a
 * {@link ChannelGroup}.
 */
public final class GroupingHandler extends SimpleChannelHandler {
   private final ChannelGroup group;

   public GroupingHandler(ChannelGroup group) {
      this.group = group;
   }

   @Override
   public void channelOpen(ChannelHandlerContext cxt, ChannelStateEvent e) {
      Channel channel = cxt.getChannel();

      // A rejected channel is closed before it joins the group. Its later channelClosed call then
      // removes a channel that was never added.
      if (NetServer.getInstance().allowChannel(channel)) {
         group.add(cxt.getChannel());
      } else {
         channel.close();
      }
   }

   @Override
   public void channelClosed(ChannelHandlerContext cxt, ChannelStateEvent e) {
      group.remove(cxt.getChannel());
   }
}
