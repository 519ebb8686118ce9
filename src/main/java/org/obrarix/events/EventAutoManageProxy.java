/*
 * Stages listener and event pairs, keyed by listener; load attaches each listener to its event and
 * unload detaches it.
 */
package org.obrarix.events;

import java.util.Map;

import org.obrarix.core.AutoManageProxy;

public final class EventAutoManageProxy extends AutoManageProxy<EventListener, Event> {

    public void load() {
        Event event; EventListener listener;
        // Because the listener is the key, one proxy can pair a listener with only one event;
        // adding the listener again replaces its earlier event.
        for (Map.Entry<EventListener, Event> pair : this.getContents()) {
            event = pair.getValue();
            listener = pair.getKey();
            event.addListener(listener);
        }
    }

    public void unload() {
        Event event; EventListener listener;
        for (Map.Entry<EventListener, Event> pair : this.getContents()) {
            event = pair.getValue();
            listener = pair.getKey();
            event.removeListener(listener);
        }
    }
}
