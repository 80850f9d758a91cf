package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a media item's file. The file URL is path/key.ext.
 */
public class apiFile {

    @SerializedName("key")
    private String key;

    @SerializedName("ext")
    private String ext;

    @SerializedName("path")
    private String path;

    @SerializedName("name")
    private String name;

    /** Kept as text; ModelMapper parses it and falls back to 0. */
    @SerializedName("size")
    private String size;

    @SerializedName("thumb_size")
    private Integer thumb_size;

    public String getKey() {
        return key;
    }

    public String getExt() {
        return ext;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public Integer getThumb_size() {
        return thumb_size;
    }
}
