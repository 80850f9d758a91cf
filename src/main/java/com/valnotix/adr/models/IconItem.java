/*
 * Immutable record of a label, icon, package name, name and intent data type, all fixed by the
 * constructor.
 */
package com.valnotix.adr.models;

import android.graphics.drawable.Drawable;

public class IconItem {
    public final String text;
    public final Drawable icon;
    public final String packageName;
    public final String name;
    public final String intentDataType;

    public IconItem(String text, Drawable icon, String packageName, String name, String intentDataType) {
        this.text = text;
        this.icon = icon;
        this.packageName = packageName;
        this.name = name;
        this.intentDataType = intentDataType;
    }

    /**
     * Returns only the label, so a list adapter that renders items with toString shows that text.
     */
    @Override
    public String toString() {
        return text;
    }
}
