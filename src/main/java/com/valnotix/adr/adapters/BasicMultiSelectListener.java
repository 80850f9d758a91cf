/*
 * Declares an empty type with no methods, so the multi-select adapter can only store an instance
 * of it.
 */
package com.valnotix.adr.adapters;

public interface BasicMultiSelectListener {
}
