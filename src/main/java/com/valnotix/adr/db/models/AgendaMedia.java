package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * Places one media item (or one page of it, or a slide) in one agenda, with its sort order.
 */
public class AgendaMedia {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(foreign = true)
    private Agenda agenda;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Media media;

    @DatabaseField
    private Integer sortOrder;

    @DatabaseField(defaultValue = "0")
    private int pageNumber;

    @DatabaseField(foreign = true)
    private Slide slide;

    public Media getMedia() {
        return media;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setAgenda(Agenda agenda) {
        this.agenda = agenda;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
