/*
 * Callback interface that passes a GetTagsResponse to GetTagsComplete.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.GetTagsResponse;

public interface IGetTagsDelegate {
    void GetTagsComplete(GetTagsResponse tagsResponse);
}
