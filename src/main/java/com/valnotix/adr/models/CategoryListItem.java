/*
 * One row of a category list, with public fields for text, colors, images, ids and row-kind flags.
 * It extends BaseModel so a listener can hear about it: setThumbnail fires FILERECORD_CHANGED,
 * while the other setters and direct field writes fire nothing.
 */
package com.valnotix.adr.models;

import android.graphics.drawable.Drawable;

import com.valnotix.adr.db.models.FileRecord;
import com.valnotix.adr.events.SimpleEvent;

import java.util.UUID;

/**
 * Basic data representation of content displayed in category lists.
 */
public class CategoryListItem extends BaseModel {
        public static class ChangeEvent extends SimpleEvent {
            public static final String FILERECORD_CHANGED    = "fileRecordChanged";
            public ChangeEvent(String type) {
                super(type);
            }
        }

        public int thumbnailResource;
        public String text;
        public UUID guid = null;
        public Integer id;
        public Drawable drawable;
        public String textColor;
        public String backgroundColor;
        public FileRecord thumbnail;
        /**
         * These three flags start false; isSeparator and mediaLibrary have accessors, while
         * isGroup is reached only as a field.
         */
        public boolean isSeparator = false;
        public boolean mediaLibrary = false;
        public boolean isGroup = false;


        public CategoryListItem() { super(); }
        public FileRecord getThumbnail() { return thumbnail; }

        /**
         * Stores the FileRecord before notifying, so a listener reading getThumbnail sees the new
         * value.
         */
        public void setThumbnail(FileRecord thumbnail)
        {
            this.thumbnail = thumbnail;
            notifyChange(ChangeEvent.FILERECORD_CHANGED);
        }


        public boolean isMediaLibrary() {
            return mediaLibrary;
        }

        public void setMediaLibrary(boolean mediaLibrary) {
            this.mediaLibrary = mediaLibrary;
        }

        public boolean isSeparator() {
            return isSeparator;
        }

        public void setSeparator(boolean separator) {
            isSeparator = separator;
        }

    }
