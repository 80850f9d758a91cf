/*
 * An ArrayList whose add(E) removes an equal earlier entry before appending, so re-adding an item
 * moves it to the end.
 */
package com.pspdfkit.framework.utilities;

import java.io.Serializable;
import java.util.ArrayList;

public class UniqueArrayList<E> extends ArrayList<E> implements Cloneable, Serializable {

    public UniqueArrayList(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * For example, adding b to [a, b, c] gives [a, c, b].
     */
    @Override
    public boolean add(E e) {
        super.remove(e);
        return super.add(e);
    }
}
