/*
 * Shared contract for rows and section headers in a sectioned list.
 */
package com.valnotix.adr.models;

public interface SectionedListItem
{
    boolean isSection();

    boolean isSelected();
    void setSelected(boolean val);

    boolean isDeleted();
    void setDeleted(boolean val);

}
