/*
 * Bundle result adding one apiVptBundle object to the base status fields.
 */
package com.valnotix.adr.service.response;

import com.valnotix.adr.service.apimodels.apiVptBundle;

public class GetVptBundleResponse  extends BaseResponse
{
     public apiVptBundle bundle;
}
