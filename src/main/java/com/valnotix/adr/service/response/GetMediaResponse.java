/*
 * Media list result that carries a ContentGroup database model beside the collection of api media
 * entries.
 */
package com.valnotix.adr.service.response;

import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.service.apimodels.apiMedia;

import java.util.Collection;

public class GetMediaResponse extends BaseResponse {

	public Collection<apiMedia> Medias;
    public ContentGroup Group;

}
