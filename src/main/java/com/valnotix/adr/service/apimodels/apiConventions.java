/*
 * Wraps the conventions array of a response. The field is public and also has accessors, and it is
 * null when the key is absent.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

public class apiConventions {

    @SerializedName("conventions")
    public apiConvention[] conventions;

    public apiConvention[] getConventions() {
        return conventions;
    }

    public void setConventions(apiConvention[] conventions) {
        this.conventions = conventions;
    }
}
