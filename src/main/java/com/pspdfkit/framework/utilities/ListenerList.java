/*
 * Keeps an ordered list of listeners without duplicates in a CopyOnWriteArrayList and reports each
 * real change to an optional ChangeListener. Every mutation synchronizes on the list, so a
 * check-then-modify step and its callback run as one unit, and the callback runs while the lock is
 * held. Reads and iteration use the copy-on-write list directly, which iterates over a snapshot.
 */
package com.pspdfkit.framework.utilities;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class that manages a list of listeners that can be notified of the modifications to the list.
 * This class is thread safe.
 *
 */
public class ListenerList<T> implements Iterable<T> {

    public interface ChangeListener<T> {
        public void onChanged( ListenerList<T> listenerList );
    }

    private final CopyOnWriteArrayList<T>   listeners;
    private final ChangeListener<T>         changeListener;

    public ListenerList() {
        this( null );
    }

    public ListenerList( ChangeListener<T> changeListener ) {
        this.listeners = new CopyOnWriteArrayList<T>();
        this.changeListener = changeListener;
    }

    /**
     * Holding the lock across the whole loop stops other mutations from interleaving. The nested
     * lock in add is reentrant. The change listener still fires once for each newly added item,
     * not once per batch.
     */
    public void addAll( Iterable<? extends T> items ) {
        synchronized( listeners ) {
            for( final T item : items ) {
                add( item );
            }
        }
    }

    public void add( T listener ) {
        Preconditions.checkNotNull( listener, "listener" );

        synchronized( listeners ) {
            if (listeners.addIfAbsent(listener)) {
                notifyListener();
            }
        }
    }

    public void addFirst( T listener ) {
        Preconditions.checkNotNull( listener, "listener" );

        synchronized( listeners ) {
            // contains and add(0, ...) are two separate steps, so the lock stops a concurrent add
            // from inserting the same listener between them.
            if( !listeners.contains( listener ) ) {
                listeners.add( 0, listener );
                notifyListener();
            }
        }
    }

    public void remove( T listener ) {
        Preconditions.checkNotNull( listener, "listener" );

        synchronized( listeners ) {
            // The change listener is notified only when something was actually removed, so
            // removing an absent listener is silent.
            if( listeners.remove( listener ) ) {
                notifyListener();
            }
        }
    }

    public void clear() {
        synchronized( listeners ) {
            if( !listeners.isEmpty() ) {
                listeners.clear();
                notifyListener();
            }
        }
    }

    private void notifyListener() {
        if( changeListener != null ) {
            changeListener.onChanged( this );
        }
    }

    /**
     * This method returns the underlying list, which is safe for iteration in concurrent environments.
     */
    public List<T> getListeners() {
        return listeners;
    }

    /**
     * Returns true if this collection contains no elements.
     */
    public boolean isEmpty() {
        return listeners.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        synchronized( listeners ) {
            return listeners.iterator();
        }
    }
}
