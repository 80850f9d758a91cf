/*
 * Returns copied, clamped slices of a wrapped list, so callers can page through it window by
 * window.
 */
package com.pspdfkit.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives access to windows (ranges of items) of the given list.
 */
public class ListWindow<T> {
    private final List<? extends T> items;

    public ListWindow(List<? extends T> items) {
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    public ArrayList<T> subList(int offset, int length) {
        ArrayList<T> results = new ArrayList<T>(length);
        final int size = size();
        // The end is clamped to the list size. With 5 items, offset 3 and length 4 return items 3
        // and 4. An offset at or past the end returns an empty list.
        for (int i=offset; i<Math.min(offset+length, size); i++) {
            results.add(items.get(i));
        }
        return results;
    }
}
