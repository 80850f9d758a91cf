package com.valnotix.adr.events;

/**
 * Event identified by its type string; the dispatcher sets the source.
 */
public class SimpleEvent implements Event {
    private final String type;
    private Object source;

    public SimpleEvent(String type) {
        this.type = type;
    }

    @Override
    public Object getSource() {
        return source;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setSource(Object source) {
        this.source = source;
    }
}
