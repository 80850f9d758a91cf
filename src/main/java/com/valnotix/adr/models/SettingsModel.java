/*
 * Holds the state behind the settings screen: update count and check progress, auto-update and
 * content group details, integration flags, storage choice, selected convention, lead capture,
 * accounts, languages and header/profile display values. Some setters call notifyChange with a
 * ChangeEvent type string so listeners can react, and each does so only after assigning the field,
 * so a listener reading the getter sees the new value. The other setters only store the value and
 * raise no event, so a screen showing those values must read them again itself.
 */
package com.valnotix.adr.models;

import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.Language;
import com.valnotix.adr.events.SimpleEvent;
import com.valnotix.adr.util.LeadCaptureAlertDialog;

import java.util.HashMap;
import java.util.List;

public class SettingsModel extends BaseModel {
	

	/**
	 * Set only through setNumberOfUpdates, which raises SETTINGS_NUMBEROFUPDATES_CHANGED.
	 */
	private int numberOfUpdates;
	private boolean checkForUpdatesInProgress;
	private String contentGroupLastUpdated;
	/**
	 * Both this and contentGroupLastUpdated change without any event, because their setters do not
	 * call notifyChange.
	 */
	private boolean autoUpdateEnabled;
	
	private boolean salesforceIntegration;
	/**
	 * Separate from salesforceIntegration: this flag has no event, while the integration flag
	 * raises SETTINGS_SALESFORCEINTEGRATION_CHANGED.
	 */
	private boolean showSalesforceIntegration;
	private int storageOption;
	private HashMap<String, String>translated;
	private String selected_convention;
	/**
	 * Public, so assigning it directly skips the SETTINGS_LEADCAPTURE_CHANGED event that
	 * setShowLeadCapture raises; go through the setter when listeners must react.
	 */
	public boolean showLeadCapture=false;
	private String contentGroupName;
	private List<Account> accounts;
	private List<Language> languages;
	private LeadCaptureAlertDialog leadCaptureDialog;
	/**
	 * Stays 0 until setHeaderBackgroundResource is called, and changing it raises no event.
	 */
	private int headerBackgroundResource=0;
	private String profileUrl;


	private String headerText;
	private String profilePlaceHolder;


	
	// Getters/setters
	public String getContentGroupName() {
		return contentGroupName;
	}
	public void setContentGroupName(String contentGroupName) {
		this.contentGroupName = contentGroupName;
		notifyChange(ChangeEvent.SETTINGS_CONTENTGROUPNAME_CHANGED);
	}


	public List<Account> getAccounts() {
		return accounts;
	}
	
	public void setAccounts(List<Account> accounts) {
		// Stores the caller's list by reference, so later edits to that list raise no event; only
		// passing a list here again notifies listeners.
		this.accounts = accounts;
		notifyChange(ChangeEvent.SETTINGS_ACCOUNTS_CHANGED);
	}
	public void setLanguages(List<Language> languages) {
		this.languages = languages;
		// Fires SETTINGS_LANGUAGESELECTION_CHANGED, so listeners must match that name rather than
		// one built from "languages".
		notifyChange(ChangeEvent.SETTINGS_LANGUAGESELECTION_CHANGED);
	}
	public List<Language> getLanguages(){
		return languages;
	}
	
	public void setNumberOfUpdates(int numberOfUpdates) {
		this.numberOfUpdates = numberOfUpdates;
		notifyChange(ChangeEvent.SETTINGS_NUMBEROFUPDATES_CHANGED);
	}
	public int getNumberOfUpdates() {
		return numberOfUpdates;
	}
	
	public void setCheckForUpdatesInProgress(boolean checkForUpdatesInProgress) {
		this.checkForUpdatesInProgress = checkForUpdatesInProgress;
		notifyChange(ChangeEvent.SETTINGS_CHECKFORUPDATESINPROGRESS_CHANGED);
	}
	public boolean isCheckForUpdatesInProgress() {
		return this.checkForUpdatesInProgress;
	}
	/**
	 * Returns the same field as isCheckForUpdatesInProgress; the two getters are interchangeable.
	 */
	public boolean getCheckForUpdatesInProgress() {
		return checkForUpdatesInProgress;
	}
	
	public boolean getAutoUpdateEnabled() {
		return autoUpdateEnabled;
	}
	public void setAutoUpdateEnabled(boolean autoUpdateEnabled) {
		// No notifyChange here, unlike most setters in this class.
		this.autoUpdateEnabled = autoUpdateEnabled;
	}
	
	public String getContentGroupLastUpdated() {
		return contentGroupLastUpdated;
	}
	public void setContentGroupLastUpdated(String contentGroupLastUpdated) {
		this.contentGroupLastUpdated = contentGroupLastUpdated;
	}

	public void setSalesforceIntegration(boolean salesforceIntegration) {
		this.salesforceIntegration = salesforceIntegration;
		notifyChange(ChangeEvent.SETTINGS_SALESFORCEINTEGRATION_CHANGED);
	}
	
	public boolean isSalesforceIntegration() {
		return this.salesforceIntegration;
	}	
	/**
	 * Raises no event; callers that need the UI to follow must refresh it themselves.
	 */
	public void setShowSalesforceIntegration(boolean show) {
		this.showSalesforceIntegration = show;
	}
	
	public boolean isShowSalesforceIntegration() {
		return this.showSalesforceIntegration;
	}

	public int getStorageOption() {
		return storageOption;
	}

	public void setStorageOption(int storageOption) {
		this.storageOption = storageOption;
		notifyChange(ChangeEvent.SETTINGS_STORAGE_CHANGED);
	}

	public String getSelected_convention(){
		return selected_convention;
	}
	/**
	 * The event type for this setter is "conventionNameChanged", which lacks the "settings" prefix
	 * most other types carry.
	 */
	public void setSelected_convention(String selected_convention)
	{
		this.selected_convention = selected_convention;
		notifyChange(ChangeEvent.SETTINGS_CONVENTION_CHANGED);
	}

	public boolean isShowLeadCapture() {
		return showLeadCapture;
	}

	public void setShowLeadCapture(boolean showLeadCapture) {
		this.showLeadCapture = showLeadCapture;
		notifyChange(ChangeEvent.SETTINGS_LEADCAPTURE_CHANGED);
	}
	/**
	 * Only stores the dialog reference; showing or dismissing it is left to whoever reads it back.
	 */
	public void setLeadCaptureDialog(LeadCaptureAlertDialog leadCaptureDialog) {
		this.leadCaptureDialog = leadCaptureDialog;
	}
	
	public LeadCaptureAlertDialog getLeadCaptureDialog() {
		return leadCaptureDialog;
	}



	public int getHeaderBackgroundResource(){
		return headerBackgroundResource;
	}

	public void setHeaderBackgroundResource(int headerBackgroundResource){
		this.headerBackgroundResource = headerBackgroundResource;
	}
	public String getProfileUrl(){
		return profileUrl;
	}

	public void setProfileUrl(String profileUrl){
		this.profileUrl = profileUrl;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}
	public String getProfilePlaceHolder() {
		return profilePlaceHolder;
	}

	public void setProfilePlaceHolder(String profilePlaceHolder) {
		this.profilePlaceHolder = profilePlaceHolder;
	}


	/**
	 * Event whose type names which setting changed. Two constants, convention and lead capture,
	 * lack the "settings" prefix, so listeners must compare against these constants and not
	 * against a prefix.
	 */
	public static class ChangeEvent extends SimpleEvent  {

		
		public static final String SETTINGS_CONTENTGROUPNAME_CHANGED = "settingsContentGroupNameChanged";
		public static final String SETTINGS_NUMBEROFUPDATES_CHANGED = "settingsNumberOfUpdatesChanged";
		public static final String SETTINGS_CHECKFORUPDATESINPROGRESS_CHANGED = "settingsCheckForUpdatesInProgressChanged";
		public static final String SETTINGS_LANGUAGESELECTION_CHANGED = "settingsLanguageSelectionChanged";
		public static final String SETTINGS_SALESFORCEINTEGRATION_CHANGED = "settingsSalesforceIntegrationChanged";
		public static final String SETTINGS_STORAGE_CHANGED = "settingsStorageChanged";
		public static final String SETTINGS_CONVENTION_CHANGED = "conventionNameChanged";
		public static final String SETTINGS_LEADCAPTURE_CHANGED = "leadCaptureChanged";
		public static final String SETTINGS_ACCOUNTS_CHANGED = "settingsAccountsChanged";
		

		
		public ChangeEvent(String type) {
			super(type);
		}
	};
}
