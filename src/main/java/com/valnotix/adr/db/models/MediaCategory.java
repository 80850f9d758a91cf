/*
 * ORMLite join row placing a media item in a category. Only the category link auto-refreshes, so
 * getCategory returns a loaded Category while media holds just its id.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * Places one media item in one category, with its sort order and page.
 */
public class MediaCategory {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(foreign = true)
    private Media media;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Category category;

    @DatabaseField
    private Integer sortOrder;

    /**
     * Boxed with no default, so getPage returns null when no page was set; unboxing that into an
     * int throws NullPointerException.
     */
    @DatabaseField
    private Integer page;

    public void setMedia(Media media) {
        this.media = media;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Category getCategory() {
        return category;
    }

    public Integer getPage() {
        return page;
    }
}
