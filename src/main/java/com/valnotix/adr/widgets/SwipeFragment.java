/*
 * Declares a class with no fields or methods of its own.
 */
package com.valnotix.adr.widgets;

public class SwipeFragment {
}
