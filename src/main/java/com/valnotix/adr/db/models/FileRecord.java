/*
 * ORMLite row describing one downloadable file: where it comes from (downloadURL, or its key, ext
 * and path parts), its name on disk, its sizes, whether the download has finished and when the
 * record was last updated. Every setter and getter is plain field access with no checks, so
 * callers keep these values consistent. A fresh record reads isComplete as false until
 * setComplete(true) is called and the row is saved.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * A file to download and keep in the storage directory (media file, thumbnail, theme image).
 */
public class FileRecord {

    /**
     * Null until the row is first created; ORMLite then fills in the generated key, and Slide.file
     * stores this key to point at the record.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String key;

    @DatabaseField
    private String ext;

    @DatabaseField
    private String path;

    @DatabaseField
    private String name;

    /**
     * Boxed, so an unknown size reads back as null rather than 0; unboxing it into an int throws
     * NullPointerException.
     */
    @DatabaseField
    private Integer size;

    /**
     * Also boxed and separate from size, so a file and its thumbnail can each have a size, or
     * none.
     */
    @DatabaseField
    private Integer thumb_size;

    @DatabaseField
    private String downloadURL;

    /**
     * Name of the file in the storage directory.
     */
    @DatabaseField
    private String fileName;

    /**
     * True once the download finished.
     */
    @DatabaseField(defaultValue = "false")
    private boolean isComplete;

    /**
     * Primitive long with no default, so a record never given a time stores and reads back 0.
     */
    @DatabaseField
    private long lastUpdated;

    public Integer getId() {
        return id;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setThumb_size(Integer thumb_size) {
        this.thumb_size = thumb_size;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getThumb_size() {
        return thumb_size;
    }

    public String getExt() {
        return ext;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }
}
