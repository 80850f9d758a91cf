/*
 * Callback interface handing a PostMappingResponse to PostMappingComplete.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.PostMappingResponse;

public interface IPostMappingDelegate {
    void PostMappingComplete(PostMappingResponse mappingResponse);

}
