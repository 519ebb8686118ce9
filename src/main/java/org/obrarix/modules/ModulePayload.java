/*
 * Gathers a module's event listeners, message handlers, item implementations, chat commands and
 * remote commands into five proxies. The event proxy is created directly, and the other four come
 * from their registries' createProxy. The registration methods pass each entry to the matching
 * proxy, inject calls load on every proxy, and eject calls unload on every proxy in the same
 * order.
 */
package org.obrarix.modules;

import org.obrarix.chatcommands.ChatCmdRegistry;
import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.communication.ClientRequestRegistry;
import org.obrarix.communication.RequestHandler;
import org.obrarix.core.RegistryAutoManageProxy;
import org.obrarix.events.Event;
import org.obrarix.events.EventAutoManageProxy;
import org.obrarix.events.EventListener;
import org.obrarix.items.Item;
import org.obrarix.items.ItemImplRegistry;
import org.obrarix.remote.RemoteCmdRegistry;
import org.obrarix.remote.RemoteCommandHandler;

public final class ModulePayload {
    private final EventAutoManageProxy events;
    private final RegistryAutoManageProxy<String, Class<? extends Item>> itemImpls;
    private final RegistryAutoManageProxy<Integer, RequestHandler> msgHandlers;
    private final RegistryAutoManageProxy<String, ChatCommandHandler> chatCommands;
    private final RegistryAutoManageProxy<String, RemoteCommandHandler> remoteCommands;

    
    
    public ModulePayload() {
        this.events = new EventAutoManageProxy();
        this.itemImpls = ItemImplRegistry.get().createProxy();
        this.msgHandlers = ClientRequestRegistry.get().createProxy();
        this.chatCommands = ChatCmdRegistry.get().createProxy();
        this.remoteCommands = RemoteCmdRegistry.get().createProxy();
    }



    public void eventListener(Event event, EventListener listener) {
        // The order of the arguments is swapped here: the proxy takes the listener first, then the
        // event.
        events.add(listener, event);
    }

    public void msgHandler(int type, RequestHandler handler) {
        msgHandlers.add(type, handler);
    }

    public void itemImpl(String name, Class<? extends Item> impl) {
        itemImpls.add(name, impl);
    }

    public void chatCmd(String cmd, ChatCommandHandler handler) {
        chatCommands.add(cmd, handler);
    }

    public void remoteCmd(String cmd, RemoteCommandHandler handler) {
        remoteCommands.add(cmd, handler);
    }



    /**
     * The proxies load in a fixed order: events, message handlers, item implementations, chat
     * commands, then remote commands.
     */
    public void inject() {
        events.load();
        msgHandlers.load();
        itemImpls.load();
        chatCommands.load();
        remoteCommands.load();
    }

    /**
     * Unloading runs in the same order as inject, not in reverse.
     */
    public void eject() {
        events.unload();
        msgHandlers.unload();
        itemImpls.unload();
        chatCommands.unload();
        remoteCommands.unload();
    }
}
