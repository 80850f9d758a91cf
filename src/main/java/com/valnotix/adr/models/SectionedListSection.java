/*
 * Header row in a sectioned list. isSection returns true, isSelected always returns false, and
 * only the title and the deleted flag can be read back.
 */
package com.valnotix.adr.models;

public class SectionedListSection implements SectionedListItem {

    private final String title;
    private boolean isSelected=false;
    private boolean isDelete=false;

    public SectionedListSection( final String title )
    {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection()
    {
        return true;
    }

    @Override
    public boolean isSelected() {return false;}

    @Override
    public void setSelected(boolean val) { this.isSelected = val; }

    @Override
    public boolean isDeleted() { return this.isDelete; }

    @Override
    public void setDeleted(boolean isDelete) { this.isDelete = isDelete; }
}
