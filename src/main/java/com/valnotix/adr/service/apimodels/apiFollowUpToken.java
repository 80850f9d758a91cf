/*
 * Holds two counts read from tokenCount and followupCount. Both are boxed and public, so each may
 * be null when its key is missing and should be checked before arithmetic unboxes it.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

public class apiFollowUpToken {

    @SerializedName("tokenCount")
    public Integer tokenCount;

    @SerializedName("followupCount")
    public Integer followupCount;

    public Integer getTokenCount() {
        return tokenCount;
    }

    public void setTokenCount(Integer tokenCount) {
        this.tokenCount = tokenCount;
    }

    public Integer getFollowupCount() {
        return followupCount;
    }

    public void setFollowupCount(Integer followupCount) {
        this.followupCount = followupCount;
    }

}
