/*
 * Holds the compact category list as an array of apiCategoryLite, null when the JSON lacks
 * categories.
 */
package com.valnotix.adr.service.apimodels;

public class apiCategoriesLite {

    private apiCategoryLite[] categories;

    public apiCategoryLite[] getCategories() {
        return categories;
    }

    public void setCategories(apiCategoryLite[] categories) {
        this.categories = categories;
    }

}
