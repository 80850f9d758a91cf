package com.valnotix.adr.events;

/**
 * Interface for events.
 */
public interface Event {
    /**
     * Gets the source of the event
     * @return
     */
    public Object getSource();

    /**
     * Gets the type of the event
     * @return
     */
    public String getType();

    /**
     * sets the source of the event
     * @param source
     */
    public void setSource(Object source);
}
