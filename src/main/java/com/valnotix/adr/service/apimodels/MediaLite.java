/*
 * A small Gson model that pairs a boxed id with a Long read from key z; each stays null when its
 * key is missing.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

public class MediaLite {

    @SerializedName("id")
    private Integer id;

    @SerializedName("z")
    private Long z;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getZ() {
        return z;
    }

    public void setZ(Long z) {
        this.z = z;
    }


}
