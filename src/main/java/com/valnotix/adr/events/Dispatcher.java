package com.valnotix.adr.events;

/**
 * Interface for event dispatcher actors
 */
public interface Dispatcher {
    /**
     * Adds the listener to type parameter
     * @param type
     * @param listener
     */
    public void addListener(String type, EventListener listener);

    /**
     * dispatches event to all listeners
     * @param event
     */
    public void dispatchEvent(Event event);

    /**
     * Checks to see if the dispatcher already has the listener
     * @param type
     * @param listener
     * @return
     */
    public boolean hasListener(String type, EventListener listener);

    /**
     * removes listener from dispatcher
     * @param type
     * @param listener
     */
    public void removeListener(String type, EventListener listener);
}
