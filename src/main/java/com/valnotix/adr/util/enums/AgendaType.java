package com.valnotix.adr.util.enums;

/**
 * What an agenda holds: media of its own, user-selected categories, or both.
 */
public enum AgendaType {
    Content,
    Subcategories,
    ContentAndSubcategories
}
