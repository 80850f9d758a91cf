/*
 * Shared sync state reached through getInstance: files still to download, VPT files still to
 * download, overall progress, content groups, theme colour and an update-only flag. The count,
 * progress and content-group setters dispatch a ChangeEvent after storing the value, while the
 * theme colour and updateOnly setters do not. All three progress-related setters raise the same
 * SYNC_PROGRESS_CHANGED type, so a listener cannot tell which one changed and should read all of
 * them again.
 */
package com.valnotix.adr.models;

import android.util.Log;

import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.events.EventDispatcher;
import com.valnotix.adr.events.SimpleEvent;

import java.util.List;

public class SyncModel extends EventDispatcher  {
	private final static String TAG = "appdataroom";
	private int filesLeftToDownload = 0;
	private int vptFilesLeftToDownload = 0;
	private List<ContentGroup> contentGroups;

	private String themeColor;
	/**
	 * Boxed, so it stays null until setUpdateOnly is called; unboxing the getter's result before
	 * then throws NullPointerException.
	 */
	private Boolean updateOnly;

	
	// Sync Progress
	private float syncProgress = 0;

	public void setThemeColor(String color){
		// If the string contains '#', the first character is dropped, e.g. "#1A2B3C" becomes
		// "1A2B3C". A null colour throws NullPointerException here.
		if(color.contains("#")){
			color = color.substring(1);
		}
		// Anything left shorter than six characters becomes black, e.g. "#FFF" becomes "FFF" and
		// then "000000"; longer strings are kept as they are.
		if (color.length()<6)
			color = "000000";
		themeColor = color;
	}
	public String getThemeColor() {
		return themeColor;
	}
	
	public Boolean getUpdateOnly() {
		return updateOnly;
	}

	public void setUpdateOnly(Boolean updateOnly) {
		this.updateOnly = updateOnly;
	}
	

	public void setFilesleftToDownload(int filesLeftToDownload) {
		this.filesLeftToDownload = filesLeftToDownload;
		notifyChange(ChangeEvent.SYNC_PROGRESS_CHANGED);
	}
	public int getFilesLeftToDownload() {
		return filesLeftToDownload;
	}

	public int getVptFilesLeftToDownload() {
		return vptFilesLeftToDownload;
	}

	public void setVptFilesLeftToDownload(int vptFilesLeftToDownload) {
		this.vptFilesLeftToDownload = vptFilesLeftToDownload;
		notifyChange(ChangeEvent.SYNC_PROGRESS_CHANGED);
	}
	
	public float getSyncProgress() {
		return syncProgress;
	}
	public void setSyncProgress(float syncProgress) {
		this.syncProgress = syncProgress;
		notifyChange(ChangeEvent.SYNC_PROGRESS_CHANGED);
	}


	
	public List<ContentGroup> getContentGroups() {
		return contentGroups;
	}
	/**
	 * Raises SYNC_CONTENTGROUPS_CHANGED, not the progress event, so progress listeners are not
	 * woken by a new list.
	 */
	public void setContentGroups(List<ContentGroup> contentGroups) {
		this.contentGroups = contentGroups;
		Log.i(TAG, String.format("SyncModel apiAccounts changed"));
		notifyChange(ChangeEvent.SYNC_CONTENTGROUPS_CHANGED);
	}

	private static SyncModel instance;
	/**
	 * Creates the instance on first call and returns that same object on every later call, so all
	 * callers share one set of listeners and values.
	 */
	public static SyncModel getInstance() {
		if (instance == null) {
			instance = new SyncModel();
		}
		
		return instance;
	}	


	private void notifyChange(String eventType) {
		dispatchEvent(new ChangeEvent(eventType));
	}

	public static class ChangeEvent extends SimpleEvent {
		public static final String SYNC_PROGRESS_CHANGED = "syncProgressChanged";
		public static final String SYNC_CONTENTGROUPS_CHANGED = "syncContentGroupsChanged";
		
		public ChangeEvent(String type) {
			super(type);
		}
	}

}
