/*
 * Registry of listeners keyed by event type string. addListener, removeListener and hasListener
 * change or read the map under its lock. dispatchEvent copies the current list under that lock,
 * then calls the listeners outside it in the order they were added.
 */
package com.valnotix.adr.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps listeners per event type and sends each dispatched event to the listeners of its type.
 */
public class EventDispatcher implements Dispatcher {
    /**
     * Every read and write of this map and of its lists happens inside synchronized (listenerMap).
     */
    private final HashMap<String, List<EventListener>> listenerMap = new HashMap<>();

    @Override
    public void addListener(String type, EventListener listener) {
        synchronized (listenerMap) {
            List<EventListener> list = listenerMap.get(type);
            if (list == null) {
                list = new ArrayList<>();
                listenerMap.put(type, list);
            }
            // Duplicates are ignored, so adding the same listener twice still gives one call per
            // dispatch.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    @Override
    public void dispatchEvent(Event event) {
        List<EventListener> list;
        synchronized (listenerMap) {
            List<EventListener> current = listenerMap.get(event.getType());
            if (current == null) {
                return;
            }
            // Works on a snapshot, so a listener may add or remove listeners during onEvent
            // without a ConcurrentModificationException. Callbacks also run outside the lock, so
            // they never hold up other threads' registrations.
            list = new ArrayList<>(current);
        }
        // Overwrites any earlier source, so an event object dispatched again by another dispatcher
        // ends up with that dispatcher as its source.
        event.setSource(this);
        for (EventListener listener : list) {
            listener.onEvent(event);
        }
    }

    @Override
    public boolean hasListener(String type, EventListener listener) {
        synchronized (listenerMap) {
            List<EventListener> list = listenerMap.get(type);
            return list != null && list.contains(listener);
        }
    }

    @Override
    public void removeListener(String type, EventListener listener) {
        synchronized (listenerMap) {
            List<EventListener> list = listenerMap.get(type);
            if (list != null) {
                list.remove(listener);
                // Empty lists are dropped, so the map only holds types that have listeners, and
                // dispatchEvent returns early for the rest.
                if (list.isEmpty()) {
                    listenerMap.remove(type);
                }
            }
        }
    }
}
