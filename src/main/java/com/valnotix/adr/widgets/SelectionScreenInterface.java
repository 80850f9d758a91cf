/*
 * Callback for reporting whether a selection was made on a screen.
 */
package com.valnotix.adr.widgets;

public interface SelectionScreenInterface {
    public void selectionHasBeenMade(Boolean selected);
}
