/*
 * A grouping type for gesture listeners. ItemList wraps its varargs in Arrays.asList, giving a
 * fixed-size list backed by that array.
 */
package com.pspdfkit.framework;

import java.util.Arrays;
import java.util.List;

public interface ItemGroups {

    /**
     * Holds a fixed list of items.
     */
    class ItemList implements ItemGroups {

        private final List<GestureListener> items;

        public ItemList(GestureListener... items) {
            this.items = Arrays.asList(items);
        }

        public List<GestureListener> getItems() {
            return items;
        }
    }
}
