/*
 * Describes one entry in a list of media to view or play, pairing a Media record with a Slide and
 * a placeholder flag. The fields are public, so code can reach them with or without the accessors.
 */
package com.valnotix.adr.models;

import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Slide;

/**
 * List item representing media to view/play
 */
public class AgendaMediaModel {
        public Media media;
        public Slide slide;
        /**
         * Starts false, so an entry counts as real media until it is marked otherwise.
         */
        public boolean isPlaceholder = false;

        public boolean isPlaceholder() {
            return isPlaceholder;
        }

        public void setPlaceholder(boolean placeholder) {
            isPlaceholder = placeholder;
        }

        public Media getMedia() {
            return media;
        }

        public void setMedia(Media media) {
            this.media = media;
        }

        public Slide getSlide() {
            return slide;
        }

        public void setSlide(Slide slide) {
            this.slide = slide;
        }
    }
