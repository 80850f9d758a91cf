/*
 * Lite category list result: base status fields plus a collection of category entries.
 */
package com.valnotix.adr.service.response;

import com.valnotix.adr.service.apimodels.apiCategoryLite;

import java.util.Collection;

public class GetCategoriesLiteResponse extends BaseResponse {

    public Collection<apiCategoryLite> Categories;

}
