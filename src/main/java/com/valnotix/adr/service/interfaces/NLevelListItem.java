/*
 * Contract for a nested list node: it supplies a View, links to its parent, and exposes expansion
 * and download flags.
 */
package com.valnotix.adr.service.interfaces;

import android.view.View;

/**
 * Interface for items in the list.
 */
public interface NLevelListItem {

    View getView();

    boolean hasChildren();

    boolean isExpanded();

    boolean isDownloaded();

    /**
     * Despite the setter-like name, this overload takes no argument and returns a boolean.
     */
    boolean setIsPartialDownload();

    NLevelListItem getParent();

    void setIsDownloaded(boolean b);

    void setIsPartialDownload(boolean b);

    void toggle();
}
