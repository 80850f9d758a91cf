/*
 * Tag result adding an ArrayList of tag items to the base status fields.
 */
package com.valnotix.adr.service.response;

import com.valnotix.adr.service.apimodels.apiTagItem;

import java.util.ArrayList;

public class GetTagsResponse extends BaseResponse{
    public ArrayList<apiTagItem> tags;
}
