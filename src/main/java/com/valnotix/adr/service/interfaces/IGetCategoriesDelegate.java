/*
 * Callback interface that delivers a GetCategoriesResponse to the implementer's
 * GetCategoriesComplete.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.GetCategoriesResponse;

public interface IGetCategoriesDelegate {
    void GetCategoriesComplete(GetCategoriesResponse categoriesResponse);
}
