package com.valnotix.adr.util.enums;

/**
 * What a category holds: media of its own, child categories, or both.
 */
public enum CategoryType {
    Content,
    Subcategories,
    ContentAndSubcategories
}
