package org.obrarix.events;

public interface EventListener extends java.util.EventListener {
    /**
     * Handles the execution of the code which will be triggered when this event listener is fired.
     * @param subject The subject of the event, can be anything. Tends to be the object on which the event occurred.
     * @param args The event arguments to be passed along to the subscriber.
     * @return If this event is a cancellable event, this should be used to control the delegation.
     */
    boolean handle(Object subject, Object args) throws Exception;
}
