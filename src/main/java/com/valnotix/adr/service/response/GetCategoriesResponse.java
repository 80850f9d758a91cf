/*
 * Category result adding one apiCategories object to the base status fields.
 */
package com.valnotix.adr.service.response;

import com.valnotix.adr.service.apimodels.apiCategories;

public class GetCategoriesResponse extends BaseResponse {

    public apiCategories Categories;
}
