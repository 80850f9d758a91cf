/*
 * ORMLite row for one agenda slide: a title, the slide's HTML text and a link to the FileRecord
 * holding its image. The file link auto-refreshes, so getFile returns a loaded record whose
 * isComplete tells whether the image has finished downloading. The agenda link is stored only as
 * that agenda's id.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * A slide of an agenda presentation, kept as an image file and its HTML.
 */
public class Slide {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String title;

    @DatabaseField
    private String html;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private FileRecord file;

    @DatabaseField(foreign = true)
    private Agenda agenda;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFile(FileRecord file) {
        this.file = file;
    }

    public FileRecord getFile() {
        return file;
    }

    public String getHtml() {
        return html;
    }

    public String getTitle() {
        return title;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
