package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one category a media item is placed in, with its sort order and page.
 */
public class apiMediaCategory {

    @SerializedName("id")
    private Integer id;

    @SerializedName("sort")
    private Integer sort;

    @SerializedName("page")
    private Integer page;

    public Integer getId() {
        return id;
    }

    public Integer getSort() {
        return sort;
    }

    public Integer getPage() {
        return page;
    }
}
