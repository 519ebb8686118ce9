/*
 * Keeps a named list of listeners and calls them in order when the event fires, combining their
 * boolean results into one.
 */
package org.obrarix.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.obrarix.core.Logger;

public final class Event {
    private final String id;
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while fire is iterating, because
     * iteration walks a snapshot.
     */
    private final List<EventListener> listeners;

    public Event(String id) {
        this.id = id;
        this.listeners = new CopyOnWriteArrayList<EventListener>();
    }

    public final void addListener(final EventListener listener) {
        this.listeners.add(listener);
    }

    public final void removeListener(final EventListener listener) {
        this.listeners.remove(listener);
    }

    public final boolean fire(final Object subject) {
        return this.fire(subject, null);
    }

    /**
     * With no listeners the result is true. Because of the short-circuit &&, once a listener
     * returns false the later ones are not called: for listeners returning true, false, true, the
     * third never runs and fire returns false. If a listener throws, the exception is logged under
     * the event id and fire returns false at once, skipping the rest.
     */
    public final boolean fire(final Object subject, final Object args) {
        boolean result = true;

        if (this.hasListeners()) {
            for (EventListener listener : this.listeners) {
                try {
                    result = result && listener.handle(subject, args);
                } catch (Exception ex) {
                    Logger.getInstance().error(
                            this.id,
                            String.format("Error executing listener %s.", listener.getClass().getName()), ex);
                    return false;
                }
            }
        }
        return result;
    }

    public final String id() {
        return this.id;
    }

    public final boolean hasListeners() {
        return !this.listeners.isEmpty();
    }

    public final String toString() {
        return this.id;
    }
}
