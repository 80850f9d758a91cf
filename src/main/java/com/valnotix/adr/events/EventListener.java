package com.valnotix.adr.events;

/**
 * Interface for event listener actor
 */
public interface EventListener {
    /**
     * when an event occurs
     * @param event
     */
    public void onEvent(Event event);
}
