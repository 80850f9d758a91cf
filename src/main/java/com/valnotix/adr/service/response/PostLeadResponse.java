/*
 * Lead post result adding a String-to-String map of results to the base status fields.
 */
package com.valnotix.adr.service.response;

import java.util.HashMap;

public class PostLeadResponse  extends BaseResponse
{
    public HashMap<String, String> results;
}
