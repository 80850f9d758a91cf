/*
 * Content group result adding one apiContentGroups object to the base status fields.
 */
package com.valnotix.adr.service.response;

import com.valnotix.adr.service.apimodels.apiContentGroups;

public class GetContentGroupsResponse extends BaseResponse
{	
	public apiContentGroups Groups;

}
