/*
 * Holds the data for one tree row: its label, optional text and background color strings, and the
 * category and content group it stands for. The single-argument constructor builds a placeholder
 * row labelled "Loading". getMediaHashMap returns the category's media size map, or a new empty
 * map when the item has no category.
 */
package com.valnotix.adr.widgets;

import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Media;

import java.util.HashMap;

public class TreeItem {
    public String textColor;
    public String backgroundColor;
    public String text;
    public Category category;
    public ContentGroup group;
    /**
     * Defaults to false; only the placeholder constructor sets it.
     */
    public Boolean isPlaceHolder = false;

    public TreeItem(Boolean isPlaceHolder) {
        this.isPlaceHolder = isPlaceHolder;
        this.text = "Loading";
    }

    public TreeItem(String text, HashMap<Integer, Media> mediaHashMap, Category category, ContentGroup contentGroup) {
        this.category = category;
        this.group = contentGroup;
        this.text = text;
    }

    public TreeItem(String text, HashMap<Integer, Media> mediaHashMap, Category category, ContentGroup contentGroup, String textColor, String backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.category = category;
        this.group = contentGroup;
        this.text = text;
    }

    public HashMap<Integer, Long> getMediaHashMap(boolean recursive) {
        if(this.category == null)
            return new HashMap<>();
        else
            return this.category.getMediaSizeHashMap();
    }
}
