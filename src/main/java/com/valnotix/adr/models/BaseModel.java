/*
 * Base for the app's models: it stores a theme color, sync flag, progress and a download count,
 * and turns each notifying setter into a ChangeEvent sent through the inherited dispatchEvent.
 * Subclasses call notifyChange with their own constant strings.
 */
package com.valnotix.adr.models;

import com.valnotix.adr.events.EventDispatcher;
import com.valnotix.adr.events.SimpleEvent;

/**
 * Model representation of application data.
 */
public class BaseModel extends EventDispatcher {
    protected static final String TAG = "appdataroom";
    protected String themeColor;
    private float progress;
    private boolean syncInProgress;
    private int filesLeftToDownload = 0;

    public static class ChangeEvent extends SimpleEvent {
        public static final String THEMECOLOR_CHANGED   = "categoryListThemeColorChanged";
        public static final String SETTINGS_SYNCINPROGRESS_CHANGED = "settingsSyncInProgressChanged";
        public static final String SETTINGS_PROGRESS_CHANGED = "settingsProgressChanged";
        public static final String EDIT_MODE_CHANGED    = "editModeChanged";
        public ChangeEvent(String type) {
            super(type);
        }
    }

    public String getThemeColor() {
        return themeColor;
    }

    /**
     * Values that are null or shorter than six characters become "000000"; a '#' is then prefixed
     * unless one appears anywhere in the string. So "ff8800" gives "#ff8800", "#fff" gives
     * "#000000", and "#ff8800" stays as it is.
     */
    public void setThemeColor(String themeColor) {
        if ( themeColor == null || themeColor.length() < 6)
        {
            themeColor = "000000";
        }
        if ( !themeColor.contains("#")) {
            themeColor = String.format("#%s", themeColor);
        }
        this.themeColor = themeColor;
        notifyChange(ChangeEvent.THEMECOLOR_CHANGED);
    }

    public boolean getSyncInProgress() {
        return syncInProgress;
    }

    public void setSyncInProgress(boolean syncInProgress) {
        this.syncInProgress = syncInProgress;
        notifyChange(ChangeEvent.SETTINGS_SYNCINPROGRESS_CHANGED);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        notifyChange(ChangeEvent.SETTINGS_PROGRESS_CHANGED);
    }

    public int getFilesLeftToDownload() {
        return filesLeftToDownload;
    }

    /**
     * Unlike the other setters here, sends no change event.
     */
    public void setFilesLeftToDownload(int filesLeftToDownload) {
        this.filesLeftToDownload = filesLeftToDownload;
    }

    /**
     * Always builds a BaseModel.ChangeEvent from the given string, whichever subclass constant is
     * passed.
     */
    protected void notifyChange(String changeId) {
        dispatchEvent(new ChangeEvent(changeId));
    }
}
