/*
 * Holds what a media viewing screen works with: activity and context, the file record, media,
 * slide and a JavascriptInterface, plus a developer mode flag, image file, lead attributes and
 * badge value. Only setImageFile, setBadgeValue and setLeadAttributes call notifyChange, each
 * after storing the value, so listeners see the new value. The other setters only assign, and the
 * public fields can also be written directly with no event.
 */
package com.valnotix.adr.models;

import android.app.Activity;
import android.content.Context;

import com.valnotix.adr.db.models.FileRecord;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Slide;
import com.valnotix.adr.events.SimpleEvent;
import com.valnotix.adr.util.JavascriptInterface;

import java.io.File;
import java.util.HashMap;

public class ViewMediaModel extends BaseModel  {
	public Activity activity;
	public Context context;
	public FileRecord file;
	/**
	 * Public with no getter or setter, like slide, so it is only read and written as a field.
	 */
	public Media media;
	public JavascriptInterface jsInterface;
	private File imageFile;
	public Slide slide;
	private boolean developerModeActivated;
	/**
	 * Stored by reference, so later changes to the map itself raise no event.
	 */
	private HashMap<String, String> lead_attributes;
	private String badgeValue;


	
	// Getters/setters

	public Activity getActivity() {
		return activity;
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Context getContext() {
		return context;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	public FileRecord getFile() {
		return file;
	}
	public void setFile(FileRecord file) {
		this.file = file;
	}


	public JavascriptInterface getJsInterface() {
		return jsInterface;
	}
	
	public void setJsInterface(JavascriptInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	
	public void setDeveloperModeActivated(boolean developerModeActivated) {
		this.developerModeActivated = developerModeActivated;
	}
	
	public boolean isDeveloperModeActivated() {
		return this.developerModeActivated;
	}
	
	public File getImageFile() {
		return this.imageFile;
	}
	
	/**
	 * The event type is "imageUriChanged" even though the stored value is a File.
	 */
	public void setImageFile(File imageFile) {
		this.imageFile = imageFile;

        notifyChange(ChangeEvent.Image_URI_Changed);
	}

	public void setBadgeValue(String badgeValue){
		this.badgeValue = badgeValue;
		notifyChange(ChangeEvent.Badge_Value_Changed);
	}
	public String getBadgeValue(){
		return badgeValue;
	}
	public HashMap<String, String> getLeadAttributes(){
		return lead_attributes;
	}
	/**
	 * Raises Lead_Captured, so passing a map here is how listeners learn that a lead was recorded.
	 */
	public void setLeadAttributes(HashMap<String, String> lead_attributes) {
		this.lead_attributes = lead_attributes;
		notifyChange(ChangeEvent.Lead_Captured);
	}
	/**
	 * Event whose type is one of the three strings below, one for each notifying setter.
	 */
	public static class ChangeEvent extends SimpleEvent{
        public static final String Image_URI_Changed = "imageUriChanged";
		public static final String Lead_Captured = "leadCaptured";
		public static final String Badge_Value_Changed = "badgeValueChanged";
		public ChangeEvent(String type) {
			super(type);
		}

    }
}
