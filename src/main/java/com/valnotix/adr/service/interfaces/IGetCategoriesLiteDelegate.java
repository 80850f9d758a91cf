/*
 * Callback delivering a GetCategoriesLiteResponse; the method name matches
 * IGetCategoriesDelegate's, so one class may implement both as overloads.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.GetCategoriesLiteResponse;

public interface IGetCategoriesLiteDelegate {
    void GetCategoriesComplete(GetCategoriesLiteResponse categoriesResponse);
}
