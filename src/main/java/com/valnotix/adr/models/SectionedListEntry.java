/*
 * Row entry for a sectioned list, built by one of three constructors for different row kinds. One
 * builds a timed item with id, description and link, one a content group row with size and a
 * delete option, and one a lead field option row. Fields that a constructor does not set keep Java
 * defaults: null, 0 or false. isSection returns false, so the list can tell these rows apart from
 * SectionedListSection headers.
 */
package com.valnotix.adr.models;

import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.LeadFieldOption;

public class SectionedListEntry
        implements SectionedListItem {

    public final String title;
    public String description;
    public String url;
    public String subtitle;
    public String time;


    private long size;

    private LeadFieldOption leadFieldOption;

    private ContentGroup contentGroup;

    private int id;

    public boolean isSelected;
    public boolean isDeleted;
    public boolean showDelete;
    public boolean isViewed;

    public SectionedListEntry(
            final String name,
            final String time,
            final String description,
            final String url,
            final String remoteid,
            final boolean viewed
            ) {

        // remoteid must be a decimal integer string; "42" gives id 42, while null or non-numeric
        // text throws NumberFormatException before any field is set.
        this.id = Integer.valueOf(remoteid);

        this.title = name;
        this.time = time;
        this.description = description;
        this.url = url;
        this.isViewed = viewed;
    }

    /**
     * id stays 0 here, so getId cannot tell rows built this way apart.
     */
    public SectionedListEntry( final String title, final String subtitle, final long size, boolean showDelete, ContentGroup group )
    {
        this.title = title;
        this.subtitle = subtitle;
        this.size = size;
        this.showDelete = showDelete;
        this.contentGroup = group;
    }

    /**
     * Only title and option are set; size and id stay 0, and isViewed stays false.
     */
    public SectionedListEntry( final String title, LeadFieldOption option)
    {
        this.title = title;
        this.leadFieldOption = option;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ContentGroup getContentGroup() {
        return contentGroup;
    }

    public void setContentGroup(ContentGroup contentGroup) {
        this.contentGroup = contentGroup;
    }

    public LeadFieldOption getLeadFieldOption() {
        return leadFieldOption;
    }

    public void setLeadFieldOption(LeadFieldOption fieldOptions) {
        this.leadFieldOption = fieldOptions;
    }

    @Override
    public boolean isSection()
    {
        return false;
    }

    @Override
    public boolean isSelected() {return isSelected;}

    @Override
    public void setSelected(boolean val) { this.isSelected = val; }

    @Override
    public boolean isDeleted() {return isDeleted;}

    @Override
    public void setDeleted(boolean val) { this.isDeleted = val; }
}
