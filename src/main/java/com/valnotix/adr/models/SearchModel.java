/*
 * Holds search state: every available tag, the selected tags, the query, a view listener and
 * display settings. setTags, setSelectedTags and setQuery each store their value and then dispatch
 * a SearchModel.ChangeEvent under their own name. The listener, theme color and follow-up flag are
 * stored without events.
 */
package com.valnotix.adr.models;

import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Tag;
import com.valnotix.adr.events.EventDispatcher;
import com.valnotix.adr.events.SimpleEvent;
import com.valnotix.adr.widgets.ContentTilesFragment;

import java.util.List;

public class SearchModel extends EventDispatcher
{

    /** List of all tags - for tag chooser */
    private List<Tag> tags;

    /** List of the selected tags. */
    private List<Tag> selectedTags;

    /** Search query string. */
    private String query;

    /** Search results. */
    private List<Media> searchResults;

    /**
     * Stored and returned unchanged; this class never calls it.
     */
    private ContentTilesFragment.ViewListener viewListener;

    private boolean followUpShowX;

    private String themeColor;

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public ContentTilesFragment.ViewListener getViewListener() {
        return viewListener;
    }

    public void setViewListener(ContentTilesFragment.ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public boolean isFollowUpShowX() {
        return followUpShowX;
    }

    public void setFollowUpShowX(boolean followUpShowX) {
        this.followUpShowX = followUpShowX;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
        notifyChange(SearchModel.ChangeEvent.TAGS_CHANGED);
    }

    public List<Tag> getSelectedTags() {
        return selectedTags;
    }

    /**
     * Keeps the passed reference rather than a copy, so later edits to that list change the
     * selection without a new event.
     */
    public void setSelectedTags(List<Tag> selectedTags) {
        this.selectedTags = selectedTags;
        notifyChange(SearchModel.ChangeEvent.SELECTED_TAGS_CHANGED);
    }

    /**
     * Creates a fresh event on each call; it fires even when the value is unchanged.
     */
    private void notifyChange(String event) {
        dispatchEvent(new SearchModel.ChangeEvent(event));
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
        notifyChange(SearchModel.ChangeEvent.QUERY_CHANGED);
    }

    /**
     * Event names that listeners match on; each notifying setter uses exactly one of them.
     */
    public static class ChangeEvent extends SimpleEvent
    {
        public static final String TAGS_CHANGED = "searchModelTagsChanged";
        public static final String SELECTED_TAGS_CHANGED = "searchModelSelectedTagsChanged";
        public static final String QUERY_CHANGED = "searchModelQueryChanged";
        public static final String SEARCH_RESULTS_CHANGED = "searchModelResultsChanged";

        public ChangeEvent(String name)
        {
            super(name);
        }

    }
}
