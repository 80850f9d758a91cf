/*
 * Turns text identifiers into display strings, preferring translated labels stored on the current
 * Language and otherwise using string resources bundled with the app. Keys holds one
 * LocalizationKey constant per piece of text. Each pairs the label key searched for in the
 * Language's Label list with a resource ID used when no usable label is found.
 * Localize(LocalizationKey) reads the current language from DatabaseManager, scans its labels for
 * the key and otherwise loads the resource through the AppDataRoom application context;
 * GetMediaMenuItemTitle routes media menu items through that overload. Localize(String) searches
 * the same labels by a raw key string and has no resource fallback. Every call reads the current
 * language afresh, and this class keeps no cache of its own, so a language change shows on the
 * next lookup.
 */
package com.valnotix.adr.util;

import com.valnotix.adr.AppDataRoom;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Label;
import com.valnotix.adr.db.models.Language;
import com.valnotix.adr.util.enums.MediaMenuItems;

/**
 * All members are static and no field holds state; everything a lookup depends on comes from
 * DatabaseManager, CacheManager and the AppDataRoom application context at call time.
 */
public class Localizer
{

    /**
     * Each constant is built once, when Keys is first loaded, and the same instance is shared by
     * every caller. The quoted Key string is what must equal a stored Label's key exactly, case
     * and spacing included, because Localize compares with String.equals; the field name plays no
     * part in matching.
     */
    public static class Keys
    {
        /**
         * Shares the key "Messaging Template" with FollowUpTextMessageTemplate, so one stored
         * label of that key answers both constants, while each still falls back to its own bundled
         * resource when the label is missing or empty.
         */
        public static final LocalizationKey whatsAppTemplate = new LocalizationKey("Messaging Template", R.string.whatsAppTemplate);
        public static final LocalizationKey LoginErrorMessage = new LocalizationKey("Login Error Message", R.string.loginErrorMessage);
        public static final LocalizationKey SyncInProgressMissingContent = new LocalizationKey("Sync In Progress Missing Content", R.string.SyncInProgressMissingContent);
        /**
         * The html and plaintext templates are separate keys, so a language can translate one and
         * leave the other on its bundled resource; each is resolved on its own.
         */
        public static final LocalizationKey EmailTemplateHTML = new LocalizationKey("Email template html", R.string.EmailTemplateHTML);
        public static final LocalizationKey EmailTemplatePlainText = new LocalizationKey("Email template plaintext", R.string.EmailTemplatePlainText);
        public static final LocalizationKey EmailDefaultSubject = new LocalizationKey("Email default subject", R.string.EmailDefaultSubject);

        /**
         * Key strings follow no single pattern: some are phrases such as "Ok button", others
         * repeat the constant name. Renaming a field is harmless, but editing a quoted key
         * detaches it from labels already stored under the old text, and the lookup then quietly
         * falls back to the resource.
         */
        public static final LocalizationKey OkButton = new LocalizationKey("Ok button",R.string.OkButton);
        /**
         * Its key is just "Delete", distinct from DELETE_BUTTON's "Delete button", so a label for
         * one never reaches the other. GetMediaMenuItemTitle uses this constant for the Delete
         * menu item.
         */
        public static final LocalizationKey Delete = new LocalizationKey("Delete",R.string.Delete);
        public static final LocalizationKey ClearButton = new LocalizationKey("Clear button",R.string.ClearButton);
        public static final LocalizationKey CancelButton = new LocalizationKey("Cancel button",R.string.CancelButton);


        // main menu
        public static final LocalizationKey MainMenuTitle = new LocalizationKey("Main Menu title",R.string.MainMenuTitle);
        /**
         * Title keys for the main sections; each resolves independently, so a partly translated
         * language can mix translated and bundled titles on one screen.
         */
        public static final LocalizationKey AgendasTitle = new LocalizationKey("Agendas title",R.string.AgendasTitle);
        public static final LocalizationKey FollowUpTitle = new LocalizationKey("Follow Up title",R.string.FollowUpTitle);
        public static final LocalizationKey SettingsTitle = new LocalizationKey("Settings title",R.string.SettingsTitle);
        public static final LocalizationKey SearchResultsTitle = new LocalizationKey("Search Results title",R.string.SearchResultsTitle);
        /**
         * Localize returns the label or resource text as stored and performs no formatting, so if
         * this text carries a count placeholder, the caller fills it in after lookup.
         */
        public static final LocalizationKey SEARCH_RESULT_COUNT_PLACEHOLDER = new LocalizationKey("Search Results Count",R.string.SearchResultCountPlaceholder);
        public static final LocalizationKey LibraryTitle = new LocalizationKey("Library title",R.string.LibraryTitle);
        public static final LocalizationKey WhatsNewTitle = new LocalizationKey("WhatsNew title",R.string.WhatsNewTitle);
        /**
         * Keys whose text ends in "html" are returned as an ordinary String; Localize neither
         * escapes nor parses the markup, so any rendering is left to the caller.
         */
        public static final LocalizationKey EmptyCategoryPlaceholderHtml = new LocalizationKey("Empty Category Placeholder html",R.string.EmptyCategoryPlaceholderHtml);

        public static final LocalizationKey SlideshowButton = new LocalizationKey("Slideshow button",R.string.SlideshowButton);
        public static final LocalizationKey AddToFollowupButton = new LocalizationKey("Add To Followup button",R.string.AddToFollowupButton);
        /**
         * Used by GetMediaMenuItemTitle for the AddToAgenda menu item; changing its key or
         * resource changes that menu title too.
         */
        public static final LocalizationKey AddToAgendaButton = new LocalizationKey("Add To Agenda button",R.string.AddToAgendaButton);
        public static final LocalizationKey RemoveFromFollowupButton = new LocalizationKey("Remove From Followup button",R.string.RemoveFromFollowupButton);
        public static final LocalizationKey UseAsTemplateButton = new LocalizationKey("Use As Template button",R.string.UseAsTemplateButton);
        public static final LocalizationKey OpenInBrowserButton = new LocalizationKey("Open In Browser Button",R.string.OpenInBrowserButton);
        public static final LocalizationKey PrintButton = new LocalizationKey("Print button",R.string.PrintButton);
        /**
         * Used by GetMediaMenuItemTitle for the OpenIn menu item.
         */
        public static final LocalizationKey OpenInButton = new LocalizationKey("Open In button",R.string.OpenInButton);

        // login screen
        public static final LocalizationKey LoginButton = new LocalizationKey("Login button",R.string.LoginButton);
        /**
         * Login-screen keys: each button, placeholder and alert text is a separate lookup, so the
         * strings on one screen can come from different sources when a language covers only some
         * keys.
         */
        public static final LocalizationKey DemoButton = new LocalizationKey("Demo button",R.string.DemoButton);
        public static final LocalizationKey ForgotPasswordButton = new LocalizationKey("Forgot Password button",R.string.ForgotPasswordButton);
        public static final LocalizationKey DismissForgotPasswordButton = new LocalizationKey("Dismiss Forgot Password button",R.string.DismissForgotPasswordButton);
        public static final LocalizationKey ResetPasswordButton = new LocalizationKey("Reset Password button",R.string.ResetPasswordButton);
        public static final LocalizationKey EmailPlaceholder = new LocalizationKey("Email placeholder",R.string.EmailPlaceholder);
        public static final LocalizationKey PasswordPlaceholder = new LocalizationKey("Password placeholder",R.string.PasswordPlaceholder);
        /**
         * The authenticating, failed and error alerts have separate keys; translating one does not
         * translate the others.
         */
        public static final LocalizationKey AuthenticatingAlert = new LocalizationKey("Authenticating alert",R.string.AuthenticatingAlert);
        public static final LocalizationKey AuthenticateFailedAlert = new LocalizationKey("Authenticate Failed alert",R.string.AuthenticateFailedAlert);
        public static final LocalizationKey AuthenticateErrorAlert = new LocalizationKey("Authenticate Error alert",R.string.AuthenticateErrorAlert);
        public static final LocalizationKey DemoAlert = new LocalizationKey("Demo alert",R.string.DemoAlert);
        public static final LocalizationKey DemoFailedAlert = new LocalizationKey("Demo Failed alert",R.string.DemoFailedAlert);
        public static final LocalizationKey ResettingPasswordAlert = new LocalizationKey("Resetting Password alert",R.string.ResettingPasswordAlert);
        public static final LocalizationKey ResetPasswordSuccessAlert = new LocalizationKey("Reset Password Success alert",R.string.ResetPasswordSuccessAlert);
        public static final LocalizationKey ResetPasswordFailAlert = new LocalizationKey("Reset Password Fail alert",R.string.ResetPasswordFailAlert);
        public static final LocalizationKey AccountChooserTitle = new LocalizationKey("Account Chooser title",R.string.AccountChooserTitle);
        /**
         * Title and text of the payment alert are looked up separately, so either can come from a
         * label while the other comes from its bundled resource.
         */
        public static final LocalizationKey PaymentRequiredAlertTitle = new LocalizationKey("Payment Required alert title",R.string.PaymentRequiredAlertTitle);
        public static final LocalizationKey PaymentRequiredAlertText = new LocalizationKey("Payment Required alert text",R.string.PaymentRequiredAlertText);

        // agendas list screen
        public static final LocalizationKey AgendaAddTitle = new LocalizationKey("Agenda Add title",R.string.AgendaAddTitle);
        /**
         * Placeholder text for the agenda name field, resolved like any other key at the moment
         * the caller asks for it.
         */
        public static final LocalizationKey AgendaNamePlaceholder = new LocalizationKey("Agenda Name placeholder",R.string.AgendaNamePlaceholder);
        public static final LocalizationKey AgendaListPlaceholderHtml = new LocalizationKey("Agenda List Placeholder html",R.string.AgendaListPlaceholderHtml);
        public static final LocalizationKey SharedAgendaListPlaceholderHtml = new LocalizationKey("Shared Agenda List Placeholder html",R.string.SharedAgendaListPlaceholderHtml);
        /**
         * Returned as stored; if the message needs an agenda name or similar value inserted, the
         * caller does that after lookup.
         */
        public static final LocalizationKey ShareAgendaConfirmationMessage = new LocalizationKey("Share agenda confirmation message",R.string.ShareAgendaConfirmationMessage);
        public static final LocalizationKey SearchResultsEmpty = new LocalizationKey("Search Results Empty",R.string.SearchResultsEmpty);

        //agenda screen
        public static final LocalizationKey AgendaContentPlaceholderHtml = new LocalizationKey("Agenda Content Placeholder html",R.string.AgendaContentPlaceholderHtml);

        // agenda side menu
        public static final LocalizationKey NewAgendaTitle = new LocalizationKey("New Agenda title",R.string.NewAgendaTitle);

        // follow up screen
        public static final LocalizationKey FollowupLabel = new LocalizationKey("Followup label",R.string.FollowupLabel);
        /**
         * Shares the key "Followup Materials label" with FOLLOWUP_MATERIALS_TITLE, so both read
         * the same stored label but fall back to different bundled resources.
         */
        public static final LocalizationKey FollowupMaterialsLabel = new LocalizationKey("Followup Materials label",R.string.FollowupMaterialsLabel);
        public static final LocalizationKey SendFollowupButton = new LocalizationKey("Send Followup button",R.string.SendFollowupButton);
        public static final LocalizationKey SendFollowupDropDown = new LocalizationKey("Send Followup Dropdown",R.string.SendFollowupDropDown);
        public static final LocalizationKey SendTextMessageButton = new LocalizationKey("Send Text button",R.string.SendTextMessageButton);
        public static final LocalizationKey SendFollowupWhatsApp = new LocalizationKey("Send WhatsApp button",R.string.SendFollowupWhatsApp);
        public static final LocalizationKey SendFollowupOutlook = new LocalizationKey("Send Outlook button",R.string.SendFollowupOutlook);
        public static final LocalizationKey SendFollowupHangouts = new LocalizationKey("Send Hangouts button",R.string.SendFollowupHangouts);
        /**
         * Used by GetMediaMenuItemTitle for the Send menu item.
         */
        public static final LocalizationKey SendButton = new LocalizationKey("Send button",R.string.SendButton);
        public static final LocalizationKey FollowupPlaceholderHtml = new LocalizationKey("Followup Placeholder html",R.string.FollowupPlaceholderHtml);
        /**
         * Same key as whatsAppTemplate, so both constants yield the same label when it is present
         * and diverge only in their bundled fallback.
         */
        public static final LocalizationKey FollowUpTextMessageTemplate = new LocalizationKey("Messaging Template", R.string.FollowUpTextMessageTemplate);

        // Settings screen
        public static final LocalizationKey SettingsLabel = new LocalizationKey("Settings label",R.string.SettingsLabel);
        /**
         * Settings-screen keys: labels, buttons and status lines are each resolved on their own at
         * the time they are shown.
         */
        public static final LocalizationKey UpdatesLabel = new LocalizationKey("Updates label",R.string.UpdatesLabel);
        public static final LocalizationKey CurrentGroupLabel = new LocalizationKey("Current Group label",R.string.CurrentGroupLabel);
        public static final LocalizationKey UpdateCheckButton = new LocalizationKey("Update Check button",R.string.UpdateCheckButton);
        public static final LocalizationKey ChangeGroupButton = new LocalizationKey("Change Group button",R.string.ChangeGroupButton);
        public static final LocalizationKey DownloadButton = new LocalizationKey("Download button",R.string.DownloadButton);
        public static final LocalizationKey UpdateAppButton = new LocalizationKey("Update App button",R.string.UpdateAppButton);
        public static final LocalizationKey LogOutAlert = new LocalizationKey("Log Out alert",R.string.LogOutAlert);
        /**
         * Shares the key "Log Out button" with LOGOUT_BUTTON but names a different resource, so
         * the two agree when a label exists and may differ when the fallback is used.
         */
        public static final LocalizationKey LogOutButton = new LocalizationKey("Log Out button",R.string.LogOutButton);
        /**
         * The status keys are plain strings; any progress numbers or counts shown alongside them
         * are supplied by the caller, not by Localize.
         */
        public static final LocalizationKey CheckingStatus = new LocalizationKey("Checking status",R.string.CheckingStatus);
        public static final LocalizationKey DownloadingStatus = new LocalizationKey("Downloading status",R.string.DownloadingStatus);
        public static final LocalizationKey UpdatesStatus = new LocalizationKey("Updates status",R.string.UpdatesStatus);
        public static final LocalizationKey UpdateAppStatus = new LocalizationKey("Update App status",R.string.UpdateAppStatus);
        public static final LocalizationKey NoUpdatesStatus = new LocalizationKey("No Updates status",R.string.NoUpdatesStatus);
        /**
         * Title and text of this alert resolve separately, as with the other alert pairs.
         */
        public static final LocalizationKey FilesToDownloadAlertTitle = new LocalizationKey("Files To Download alert title",R.string.FilesToDownloadAlertTitle);
        public static final LocalizationKey FilesToDownloadAlertText = new LocalizationKey("Files To Download alert text",R.string.FilesToDownloadAlertText);
        public static final LocalizationKey UpdateAppAlertText = new LocalizationKey("Update App alert text",R.string.UpdateAppAlertText);
        public static final LocalizationKey CurrentAccountLabel = new LocalizationKey("Current Account label",R.string.CurrentAccountLabel);
        public static final LocalizationKey ChangeAccountButton = new LocalizationKey("Change Account button",R.string.ChangeAccountButton);
        public static final LocalizationKey AutomaticallyCheckForUpdatesSwitchLabel = new LocalizationKey("Automatically Check for Updates switch label",R.string.AutomaticallyCheckForUpdatesSwitchLabel);
        /**
         * Returned unformatted; any percentage or byte count shown with this label is composed by
         * the caller.
         */
        public static final LocalizationKey DownloadProgressLabel = new LocalizationKey("Download Progress label",R.string.DownloadProgressLabel);

        // Library screen
        public static final LocalizationKey VideoTitle = new LocalizationKey("Video title",R.string.VideoTitle);
        public static final LocalizationKey AudioTitle = new LocalizationKey("Audio title",R.string.AudioTitle);
        public static final LocalizationKey WordTitle = new LocalizationKey("Word title",R.string.WordTitle);
        public static final LocalizationKey PowerpointTitle = new LocalizationKey("Powerpoint title",R.string.PowerpointTitle);
        public static final LocalizationKey ImageTitle = new LocalizationKey("Image title",R.string.ImageTitle);
        public static final LocalizationKey PDFTitle = new LocalizationKey("PDF title",R.string.PDFTitle);
        public static final LocalizationKey TextTitle = new LocalizationKey("Text title",R.string.TextTitle);
        public static final LocalizationKey WebBundleTitle = new LocalizationKey("Web Bundle title",R.string.WebBundleTitle);
        public static final LocalizationKey WebBookmarkTitle = new LocalizationKey("Web Bookmark title",R.string.WebBookmarkTitle);
        public static final LocalizationKey OtherTitle = new LocalizationKey("Other title",R.string.OtherTitle);
        /**
         * Html-named key for the empty placeholder, passed through as plain text.
         */
        public static final LocalizationKey EmptyWhatsNewPlaceholderHtml = new LocalizationKey("Empty WhatsNew Placeholder html",R.string.EmptyWhatsNewPlaceholderHtml);
        public static final LocalizationKey ClearNewButton = new LocalizationKey("Clear New button",R.string.ClearNewButton);

        // Screensaver screen
        public static final LocalizationKey NoScreensaverPicked = new LocalizationKey("No Screensaver picked",R.string.NoScreensaverPicked);
        public static final LocalizationKey ScreensaverButton = new LocalizationKey("Screensaver button",R.string.ScreensaverButton);

        // Screensaver Settings
        public static final LocalizationKey ScreenSaverLabel = new LocalizationKey("Screen Saver label", R.string.ScreenSaverLabel);

        // SALESFORCE
        public static final LocalizationKey SalesForceLabel = new LocalizationKey("SalesForce label",R.string.SalesForceLabel);
        public static final LocalizationKey SalesForceEnabledState = new LocalizationKey("SalesForce enabled state",R.string.SalesForceEnabledState);
        public static final LocalizationKey SalesForceDisabledState = new LocalizationKey("SalesForce disabled state",R.string.SalesForceDisabledState);
        public static final LocalizationKey SalesForceLoginButton = new LocalizationKey("SalesForce login_signin button",R.string.SalesForceLoginButton);
        public static final LocalizationKey SalesForceLogoutButton = new LocalizationKey("SalesForce logout button",R.string.SalesForceLogoutButton);
        /**
         * The logout prompt is a single string; any confirmation or cancel button text comes from
         * separate keys.
         */
        public static final LocalizationKey SalesForceConfirmLogoutPrompt = new LocalizationKey("SalesForce confirm logout prompt",R.string.SalesForceConfirmLogoutPrompt);
        public static final LocalizationKey SalesForceCreateLeadTitle = new LocalizationKey("SalesForce Create Lead title",R.string.SalesForceCreateLeadTitle);
        public static final LocalizationKey SalesForceFirstNameLabel = new LocalizationKey("SalesForce First Name label",R.string.SalesForceFirstNameLabel);
        public static final LocalizationKey SalesForceLastNameLabel = new LocalizationKey("SalesForce Last Name label",R.string.SalesForceLastNameLabel);
        public static final LocalizationKey SalesForceCompanyLabel = new LocalizationKey("SalesForce Company label",R.string.SalesForceCompanyLabel);
        public static final LocalizationKey SalesForceEmailLabel = new LocalizationKey("SalesForce Email label",R.string.SalesForceEmailLabel);
        public static final LocalizationKey SalesForcePhoneLabel = new LocalizationKey("SalesForce Phone label",R.string.SalesForcePhoneLabel);
        public static final LocalizationKey SalesForceRequiredPlaceholder = new LocalizationKey("SalesForce Required placeholder",R.string.SalesForceRequiredPlaceholder);
        public static final LocalizationKey SalesForceCreateLeadAndSendButton = new LocalizationKey("SalesForce Create Lead and Send button",R.string.SalesForceCreateLeadAndSendButton);
        public static final LocalizationKey SalesForceSendFollowupAnywayButton = new LocalizationKey("SalesForce Send Followup Anyway button",R.string.SalesForceSendFollowupAnywayButton);
        /**
         * Failure, creating and verifying messages are distinct keys, so each modal or alert state
         * can be translated on its own.
         */
        public static final LocalizationKey SalesForceCreateLeadFailedMessage = new LocalizationKey("SalesForce Create Lead Failed message",R.string.SalesForceCreateLeadFailedMessage);
        public static final LocalizationKey SalesForceCreatingModalMessage = new LocalizationKey("SalesForce Creating modal message",R.string.SalesForceCreatingModalMessage);
        public static final LocalizationKey SalesForceLeadNoteTitle = new LocalizationKey("SalesForce lead note title",R.string.SalesForceLeadNoteTitle);
        public static final LocalizationKey SalesForceVerifyingModalMessage = new LocalizationKey("SalesForce Verifying modal message",R.string.SalesForceVerifyingModalMessage);
        public static final LocalizationKey SalesForceConnectionFailureMessage = new LocalizationKey("SalesForce connection failure message",R.string.SalesForceConnectionFailureMessage);


        /**
         * From here on several keys reuse the constant name as their text, such as
         * "ContentGroupsTitle"; matching still depends on that string alone.
         */
        public static final LocalizationKey ContentGroupsTitle = new LocalizationKey("ContentGroupsTitle", R.string.ContentGroupsTitle);

        /**
         * Storage names use lowercase resource IDs while the key strings are camel case; the two
         * are unrelated apart from this pairing.
         */
        public static final LocalizationKey StorageExternal = new LocalizationKey("StorageExternal", R.string.storage_external);
        public static final LocalizationKey StorageInternal = new LocalizationKey("StorageInternal", R.string.storage_internal);

        public static final LocalizationKey AddAllToFollowUp = new LocalizationKey("AddAllToFollowUp", R.string.AddAllToFollowUp);
        public static final LocalizationKey AddAllToAgenda = new LocalizationKey("AddAllToAgenda", R.string.AddAllToAgenda);

        /**
         * The key text differs from the resource name, which reads "fastgroupswitcher"; the key
         * must match stored labels, the resource ID only drives the fallback.
         */
        public static final LocalizationKey FASTGROUPSWITCH_DIALOG_TITLE = new LocalizationKey("FASTGROUPSWITCH_DIALOG_TITLE",R.string.fastgroupswitcher_dialog_title);
        public static final LocalizationKey FASTGROUPSWITCH_DIALOG_CANCEL = new LocalizationKey("FASTGROUPSWITCH_DIALOG_CANCEL",R.string.fastgroupswitcher_dialog_cancel);
        public static final LocalizationKey NONETWORK_DIALOG_TITLE = new LocalizationKey("NONETWORK_DIALOG_TITLE",R.string.nonetwork_dialog_title);
        /**
         * The key is "NONETWORK_DIALOG_Text" in mixed case; because equals is case-sensitive, a
         * label stored as "NONETWORK_DIALOG_TEXT" would not match and the resource would be used
         * instead.
         */
        public static final LocalizationKey NONETWORK_DIALOG_TEXT = new LocalizationKey("NONETWORK_DIALOG_Text",R.string.nonetwork_dialog_text);
        public static final LocalizationKey NONETWORK_DIALOG_OK = new LocalizationKey("NONETWORK_DIALOG_OK",R.string.nonetwork_dialog_ok);


        /**
         * Key "Share button" is distinct from SHARE_AGENDA_BUTTON's "Share agenda button"; each
         * has its own label and resource.
         */
        public static final LocalizationKey SHARE_AGENDA = new LocalizationKey("Share button", R.string.SHARE_AGENDA);
        public static final LocalizationKey SHARE_AGENDA_PROMPT_TITLE = new LocalizationKey("SHARE_AGENDA_PROMPT_TITLE", R.string.SHARE_AGENDA_PROMPT_TITLE);
        public static final LocalizationKey SHARE_AGENDA_PROMPT_BUTTON = new LocalizationKey("SHARE_AGENDA_PROMPT_BUTTON", R.string.SHARE_AGENDA_PROMPT_BUTTON);
        public static final LocalizationKey SHARE_AGENDA_SUCCESS = new LocalizationKey("SHARE_AGENDA_SUCCESS", R.string.SHARE_AGENDA_SUCCESS);
        public static final LocalizationKey SHARE_AGENDA_FAIL = new LocalizationKey("SHARE_AGENDA_FAIL", R.string.SHARE_AGENDA_FAIL);

        /**
         * Ordinary key and resource pair, resolved the same way as all the others.
         */
        public static final LocalizationKey MAP_TITLE = new LocalizationKey("Map Title", R.string.MAP_TITLE);
        public static final LocalizationKey DONE_BUTTON = new LocalizationKey("Done button", R.string.DONE_BUTTON);
        public static final LocalizationKey AGREE_BUTTON = new LocalizationKey("Agree Button", R.string.DONE_BUTTON);
        public static final LocalizationKey LEGAL_BUTOTN = new LocalizationKey("Legal button", R.string.LEGAL_BUTTON);
        public static final LocalizationKey ACCEPT_BUTTON = new LocalizationKey("Accept button", R.string.ACCEPT_BUTTON);

        /**
         * Key "Delete button" is separate from Delete's "Delete", so the two can show different
         * text in the same language.
         */
        public static final LocalizationKey DELETE_BUTTON = new LocalizationKey("Delete button", R.string.DELETE_BUTTON);

        public static final LocalizationKey SIGNUP_BUTTON = new LocalizationKey("Signup Button", R.string.SIGNUP_BUTTON);
        public static final LocalizationKey UPDATE_BUTTON = new LocalizationKey("Update Button", R.string.UPDATE_BUTTON);

        /**
         * Key "Updates title" is distinct from UpdatesLabel's "Updates label".
         */
        public static final LocalizationKey UPDATES_TITLE = new LocalizationKey("Updates title", R.string.UPDATES_TITLE);
        public static final LocalizationKey DOWNLOAD_ERROR = new LocalizationKey("Download Error", R.string.DOWNLOAD_ERROR);
        /**
         * Same key as LogOutButton but with the LOG_OUT_BUTTON resource as fallback.
         */
        public static final LocalizationKey LOGOUT_BUTTON = new LocalizationKey("Log Out button", R.string.LOG_OUT_BUTTON);
        public static final LocalizationKey MAP_BADGE_BUTTON = new LocalizationKey("Map Badge button", R.string.MAP_BADGE_BUTTON);
        public static final LocalizationKey NAME_PLACEHOLDER = new LocalizationKey("Name placeholder", R.string.NAME_PLACEHOLDER);
        public static final LocalizationKey UPDATE_APP_LABEL = new LocalizationKey("Update app label", R.string.UPDATE_APP_LABEL);

        /**
         * Shares the key "Agenda list" with AGENDA_LIST_HEADER, so both resolve to one stored
         * label and differ only in their fallback resource.
         */
        public static final LocalizationKey AGENDA_LIST_LABEL = new LocalizationKey("Agenda list", R.string.AGENDA_LIST_LABEL);

        public static final  LocalizationKey DOWNLOADING_LABEL = new LocalizationKey("Downloading label", R.string.DOWNLOADING_LABEL);
        public static final  LocalizationKey DOWNLOADING_TITLE = new LocalizationKey("Downloading title", R.string.DOWNLOADING_TITLE);
        public static final LocalizationKey INVALID_URL_ALERT = new LocalizationKey("Invalid URL alert", R.string.INVALID_URL_ALERT);
        public static final LocalizationKey MY_AGENDAS_BUTTON = new LocalizationKey("My Agendas button", R.string.MY_AGENDAS_BUTTON);
        public static final LocalizationKey PHONE_PLACEHOLDER = new LocalizationKey("Phone placeholder", R.string.PHONE_PLACEHOLDER);
        /**
         * An alert string returned as is; showing and dismissing the alert is up to the caller.
         */
        public static final LocalizationKey PLEASE_WAIT_ALERT = new LocalizationKey("Please Wait alert", R.string.PLEASE_WAIT_ALERT);
        public static final LocalizationKey SCAN_BADGE_BUTTON = new LocalizationKey("Scan Badge button", R.string.SCAN_BADGE_BUTTON);
        public static final LocalizationKey VIEW = new LocalizationKey("View", R.string.VIEW);
        public static final LocalizationKey VIEW_LEADS_BUTTON = new LocalizationKey("View Leads", R.string.VIEW_LEADS_BUTTON);
        /**
         * Same key as AGENDA_LIST_LABEL; see the note there.
         */
        public static final LocalizationKey AGENDA_LIST_HEADER = new LocalizationKey("Agenda list", R.string.AGENDA_LIST_HEADER);

        public static final LocalizationKey COPY_AGENDA_BUTTON = new LocalizationKey("Copy agenda button", R.string.COPY_AGENDA_BUTTON);
        public static final LocalizationKey EDIT_AGENDA_BUTTON = new LocalizationKey("Edit agenda button", R.string.EDIT_AGENDA_BUTTON);
        public static final LocalizationKey LEAD_CAPTURE_LABEL = new LocalizationKey("Lead Capture label", R.string.LEAD_CAPTURE_LABEL);
        public static final LocalizationKey COMPANY_PLACEHOLDER = new LocalizationKey("Company placeholder", R.string.COMPANY_PLACEHOLDER);
        public static final LocalizationKey GROUP_PICKER_BUTTON = new LocalizationKey("Group picker button", R.string.GROUP_PICKER_BUTTON);
        public static final LocalizationKey SHARE_AGENDA_BUTTON = new LocalizationKey("Share agenda button", R.string.SHARE_AGENDA_BUTTON);
        /**
         * Returned unformatted; any count of updates is inserted by the caller.
         */
        public static final LocalizationKey UPDATES_TO_DOWNLOAD = new LocalizationKey("Updates to download", R.string.UPDATES_TO_DOWNLOAD);
        public static final LocalizationKey CREATE_AGENDA_BUTTON = new LocalizationKey("Create agenda button", R.string.CREATE_AGENDA_BUTTON);
        public static final LocalizationKey CUSTOMER_EMAIL_TITLE = new LocalizationKey("Customer Email title", R.string.CUSTOMER_EMAIL_TITLE);
        public static final LocalizationKey CLEAR_FOLLOWUP_BUTTON = new LocalizationKey("Clear Followup button", R.string.CLEAR_FOLLOWUP_BUTTON);
        public static final LocalizationKey FETCHING_LEAD_DETAILS = new LocalizationKey("Fetching Lead Details", R.string.FETCHING_LEAD_DETAILS);
        public static final LocalizationKey SHARED_AGENDAS_BUTTON = new LocalizationKey("Shared Agendas button", R.string.SHARED_AGENDAS_BUTTON);
        public static final LocalizationKey ADVANCED_SEARCH_BUTTON = new LocalizationKey("Advanced Search button", R.string.ADVANCED_SEARCH_BUTTON);
        /**
         * The resource is R.string.SearchBoxPlaceholder, whose naming style differs from the
         * constant; only this pairing links them.
         */
        public static final LocalizationKey SEARCH_BOX_PLACEHOLDER = new LocalizationKey("Search box placeholder", R.string.SearchBoxPlaceholder);
        public static final LocalizationKey CONTENT_SWITCHER_TITLE = new LocalizationKey("Content Switcher title", R.string.CONTENT_SWITCHER_TITLE);
        public static final LocalizationKey SWITCH_TO_LOGIN_BUTTON = new LocalizationKey("Switch to login_signin button", R.string.SWITCH_TO_LOGIN_BUTTON);
        public static final LocalizationKey ADDITIONAL_LOGIN_BUTTON = new LocalizationKey("Additional Login button", R.string.ADDITIONAL_LOGIN_BUTTON);
        public static final LocalizationKey CUSTOM_ITEM_PLACEHOLDER = new LocalizationKey("Custom item placeholder", R.string.CUSTOM_ITEM_PLACEHOLDER);
        /**
         * The key text must stay exactly as written, because changing it stops matching labels
         * already stored under it.
         */
        public static final LocalizationKey VIEW_NOTIFICATIONS_BUTTON = new LocalizationKey("View Notications button", R.string.VIEW_NOTIFICATIONS_BUTTON);
        public static final LocalizationKey NO_SELECTED_GROUP_LABEL = new LocalizationKey("no selected group label", R.string.NO_SELECTED_GROUP_LABEL);
        /**
         * Shares the key "Followup Materials label" with FollowupMaterialsLabel.
         */
        public static final LocalizationKey FOLLOWUP_MATERIALS_TITLE = new LocalizationKey("Followup Materials label", R.string.FOLLOWUP_MATERIALS_TITLE);
        public static final LocalizationKey LANGUAGE_SELECTION_LABEL = new LocalizationKey("Language Selection label", R.string.LANGUAGE_SELECTION_LABEL);
        public static final LocalizationKey LEAD_CAPTURE_TOGGLE_LABEL = new LocalizationKey("Lead Capture toggle label", R.string.LEAD_CAPTURE_TOGGLE_LABEL);
        /**
         * Returned unformatted; the notification count itself is added by the caller.
         */
        public static final LocalizationKey NOTIFICATIONS_COUNT_LABEL = new LocalizationKey("Notifications count label", R.string.NOTIFICATIONS_COUNT_LABEL);
        public static final LocalizationKey CHANGE_GROUP_CONFIRMATION = new LocalizationKey("change group confirmation", R.string.CHANGE_GROUP_CONFIRMATION);
        public static final LocalizationKey CUSTOMER_EMAIL_PLACEHOLDER = new LocalizationKey("Customer Email placeholder", R.string.NOTIFICATIONS_COUNT_LABEL);
        public static final LocalizationKey SEND_AS_FOLLOWUP_NOW_BUTTON = new LocalizationKey("Send as Followup Now button", R.string.SEND_AS_FOLLOWUP_NOW_BUTTON);
        public static final LocalizationKey CONTENT_SWITCHER_DELETE_TEXT = new LocalizationKey("Content Switcher Delete text", R.string.CONTENT_SWITCHER_DELETE_TEXT);
        public static final LocalizationKey CONTENT_SWITCHER_DESCRIPTION = new LocalizationKey("Content Switcher description", R.string.CONTENT_SWITCHER_DESCRIPTION);
        public static final LocalizationKey ACCOUNT_CREATION_FAILED_ALERT = new LocalizationKey("Account Creation Failed alert", R.string.ACCOUNT_CREATION_FAILED_ALERT);
        public static final LocalizationKey ADD_AGENDA_TO_FOLLOWUP_BUTTON = new LocalizationKey("Add agenda to followup button", R.string.ADD_AGENDA_TO_FOLLOWUP_BUTTON);
        /**
         * Html-named alternate template, passed through without escaping like the other template
         * keys.
         */
        public static final LocalizationKey ALTERNATE_EMAIL_TEMPLATE_HTML = new LocalizationKey("Alternate email template html", R.string.ALTERNATE_EMAIL_TEMPLATE_HTML);
        public static final LocalizationKey SALESFORCE_BCC_DISABLED_STATE = new LocalizationKey("SalesForce bcc disabled state",R.string.SALESFORCE_BCC_DISABLED_STATE);
        public static final LocalizationKey SALESFORCE_BCC_SET_EMAIL_BUTTON = new LocalizationKey("SalesForce bcc set email button",R.string.SALESFORCE_BCC_SET_EMAIL_BUTTON);
        public static final LocalizationKey GOOGLE_ANALYTICS_OPT_OUT_LABEL = new LocalizationKey("Google Analytics Opt Out label",R.string.GOOGLE_ANALYTICS_OPT_OUT_LABEL);
        public static final LocalizationKey EMAIL_ANNOTATED_DOCUMENT_BUTTON = new LocalizationKey("Email Annotated Document button", R.string.EMAIL_ANNOTATED_DOCUMENT_BUTTON);
        public static final LocalizationKey SHARED_AGENDA_PUBLISHED_MESSAGE = new LocalizationKey("Shared agenda published message", R.string.SHARED_AGENDA_PUBLISHED_MESSAGE);
        public static final LocalizationKey ADD_CURRENT_PAGE_TO_AGENDA_BUTTON = new LocalizationKey("Add Current Page to Agenda button", R.string.ADD_CURRENT_PAGE_TO_AGENDA_BUTTON);
        /**
         * Constant and resource names are spelled "EXPIERED" while the key reads "Offline Timer
         * Expired Alert Title"; labels are matched only by the key string, the fallback only by
         * the resource ID.
         */
        public static final LocalizationKey OFFLINE_TIMER_EXPIERED_ALERT_TITLE = new LocalizationKey("Offline Timer Expired Alert Title", R.string.OFFLINE_TIMER_EXPIERED_ALERT_TITLE);
        public static final LocalizationKey OFFLINE_TIMER_EXPIERED_ALERT_MESSAGE = new LocalizationKey("Offline Timer Expired Alert Message", R.string.OFFLINE_TIMER_EXPIERED_ALERT_MESSAGE);
        public static final LocalizationKey NETWORK_CONNECTION_REQUIRED_MESSAGE = new LocalizationKey("Network connection required message", R.string.NETWORK_CONNECTION_REQUIRED_MESSAGE);
        public static final LocalizationKey LANGUAGE_SELECTION_INFORMATION_LABEL = new LocalizationKey("Language Selection information label", R.string.LANGUAGE_SELECTION_INFORMATION_LABEL);
        public static final LocalizationKey SHARED_AGENDA_PUBLISHED_ERROR_MESSAGE = new LocalizationKey("Shared agenda published error message", R.string.SHARED_AGENDA_PUBLISHED_ERROR_MESSAGE);
        /**
         * A single warning string; whether it is shown, for example on a cellular connection, is
         * decided by the caller.
         */
        public static final LocalizationKey FILES_TO_DOWNLOAD_CELL_NETWORK_WARNING_TEXT = new LocalizationKey("Files To Download cell network warning text", R.string.FILES_TO_DOWNLOAD_CELL_NETWORK_WARNING_TEXT);
        /**
         * The resource is SELECT_LANGUAGES_BUTTON, plural, while the constant is singular; only
         * the reference here ties them together.
         */
        public static final LocalizationKey SELECT_LANGUAGE_BUTTON = new LocalizationKey("Select language button", R.string.SELECT_LANGUAGES_BUTTON);
        public static final LocalizationKey ADD_BUTTON = new LocalizationKey("Add button",R.string.ADD_BUTTON);
        /**
         * The resource name is LOCAL_STORAGE_lABEL with a lowercase "l", and it must be referenced
         * exactly as declared.
         */
        public static final LocalizationKey LOCAL_STORAGE_LABEL = new LocalizationKey("Local Storage Label", R.string.LOCAL_STORAGE_lABEL);
        public static final LocalizationKey SD_CARD_LABEL = new LocalizationKey("SD Card Label", R.string.SDCARD_LABEL);
        public static final LocalizationKey MORE_LABEL = new LocalizationKey("More Label", R.string.More_Label);
        public static final LocalizationKey EMAIL_FORMAT_LABEL = new LocalizationKey("Email Format Label", R.string.EMAIL_FORMAT_LABEL);
        public static final LocalizationKey EMAIL_FORMAT_DESC= new LocalizationKey("Email Format Description", R.string.EMAIL_FORMAT_DESC);
        public static final LocalizationKey UPDATE_CANCELLED= new LocalizationKey("Update Cancelled",R.string.UPDATE_CANCELLED);
        public static final LocalizationKey EMAIL_APPLICATION_WARNING_ERROR = new LocalizationKey("Email application warning error", R.string.Email_application_warning_error);
        public static final LocalizationKey MEDIA_FOLLOWUP_ADDED = new LocalizationKey("Media Follow Up Added",R.string.MEDIA_FOLLOWUP_ADDED);
        public static final LocalizationKey ERROR_STORAGE_FULL_LABEL = new LocalizationKey("Error Storage Full Label",R.string.ERROR_STORAGE_FULL_LABEL);
        public static final LocalizationKey ERROR_STORAGE_FULL_DESC = new LocalizationKey("Error Storage Full Desc",R.string.ERROR_STORAGE_FULL_DESC);
        public static final LocalizationKey LEAD_CREATED_LABEL = new LocalizationKey("Lead Created Label",R.string.Lead_Created_Label);
        /**
         * Key "Policies Label" falls back to the LEGAL_PRIVACY_POLICY resource.
         */
        public static final LocalizationKey POLICIES_LABEL = new LocalizationKey("Policies Label",R.string.LEGAL_PRIVACY_POLICY);
        public static final LocalizationKey TERMS_CONDITIONS_LABEL = new LocalizationKey("Terms Conditions Label",R.string.Terms_Conditions_Label);
        public static final LocalizationKey NO_STORAGE_AVAILABLE_LABEL = new LocalizationKey("No Storage Available Label",R.string.No_Storage_Available_Label);
        public static final LocalizationKey ACCEPT_LABEL = new LocalizationKey("Accept Label",R.string.ACCEPT_LABEL);
        public static final LocalizationKey DECLINE_LABEL = new LocalizationKey("Decline Label",R.string.DECLINE_LABEL);
        /**
         * Resolved with the same label-then-resource rule as every other key.
         */
        public static final LocalizationKey WELCOME_MESSAGE = new LocalizationKey("Welcome Message",R.string.welcome_message);
        public static final LocalizationKey SDCARD_UNAVAILABLE = new LocalizationKey("SD Card Unavailable label", R.string.SDCARD_UNAVAILABLE_LABEL);
        /**
         * EULA text may be long, but it is fetched as one string like any other key, with no
         * paging or splitting.
         */
        public static final LocalizationKey EULA_CONTENT = new LocalizationKey("Eula content",R.string.EULA_CONTENT);
        public static final LocalizationKey STORAGE_LABEL = new LocalizationKey("Storage Label",R.string.STORAGE_LABEL);
        /**
         * Key "Email Pref Label" falls back to the pref_email_format resource, and the next key to
         * its summary resource.
         */
        public static final LocalizationKey EMAIL_PREF_LABEL = new LocalizationKey("Email Pref Label",R.string.pref_email_format);
        public static final LocalizationKey EMAIL_BTN_LABEL = new LocalizationKey("Email Btn Label",R.string.pref_email_format_summ);
        public static final LocalizationKey CHANGE_STORAGE_BUTTON = new LocalizationKey("Change Storage Button",R.string.CHANGE_STORAGE_BUTTON);
        /**
         * The time words days, minutes, hours and ago are separate lowercase keys; each resolves
         * alone, so any phrase combining them with a number is built by the caller.
         */
        public static final LocalizationKey DAYS_LABEL = new LocalizationKey("days",R.string.days);
        public static final LocalizationKey MINUTES_LABEL = new LocalizationKey("minutes",R.string.minutes);
        public static final LocalizationKey HOURS_LABEL = new LocalizationKey("hours",R.string.hours);
        public static final LocalizationKey AGO_LABEL = new LocalizationKey("ago",R.string.ago);
        /**
         * Returned unformatted; the time value after it is supplied by the caller.
         */
        public static final LocalizationKey LAST_UPDATED_LABEL = new LocalizationKey("Last updated",R.string.last_updated);
        public static final LocalizationKey UPDATES_AVAILABLE_LABEL = new LocalizationKey("updates available",R.string.updates_available);
        /**
         * Key "Quick switch group button" is paired with the switchingStorageGroup resource; the
         * constant name follows the resource, not the key.
         */
        public static final LocalizationKey SWITCHING_STORAGE_GROUP = new LocalizationKey("Quick switch group button",R.string.switchingStorageGroup);
        public static final LocalizationKey SEARCH_CONTENT_DOWNLOAD = new LocalizationKey("SEARCH_CONTENT_DOWNLOAD",R.string.SEARCH_CONTENT_DOWNLOAD);
        public static final LocalizationKey ADD_TO_AGENDA_ALERT = new LocalizationKey("Add_to_agenda_alert",R.string.agenda_added_alert);
        public static final LocalizationKey AGENDA_NAME_REQUIRED_ALERT = new LocalizationKey("Agenda_name_required",R.string.agenda_name_required);
        public static final LocalizationKey ADD_TO_AGENDA_LABEL = new LocalizationKey("Add_to_agenda_label",R.string.agenda_added_label);
        public static final LocalizationKey LOADING_LABEL = new LocalizationKey("Loading_label",R.string.Loading_label);
        /**
         * Key "Feedback" maps to the FeedBack resource.
         */
        public static final LocalizationKey FeedBackTitle = new LocalizationKey("Feedback", R.string.FeedBack);

        /**
         * Kiosk, media and tooltip keys below are plain entries resolved by the same lookup.
         */
        public static final LocalizationKey SELECT_CONTENT_GROUP_TITLE = new LocalizationKey("Select content group title",R.string.select_contentgroup_dialog_title);
        public static final LocalizationKey CONTINUE_KIOSK = new LocalizationKey("End kiosk session continue button", R.string.continue_kiosk);
        public static final LocalizationKey MEDIA_TITLE = new LocalizationKey("Media title", R.string.media_title);
        public static final LocalizationKey MEDIA_OFFLINE_LABEL = new LocalizationKey("Media offline label", R.string.media_offline_label);
        /**
         * Key "Media unavailable offline message" uses the media_unavailable_label resource.
         */
        public static final LocalizationKey MEDIA_UNAVAILABLE_OFFLINE_LABEL = new LocalizationKey("Media unavailable offline message", R.string.media_unavailable_label);
        public static final LocalizationKey CHANGING_STORAGE_LABEL = new LocalizationKey("Changing storage label", R.string.changing_storage_label);
        public static final LocalizationKey MEDIA_STREAMING_TOOLTIP_MESSAGE = new LocalizationKey("Media streaming tooltip message",R.string.media_streaming_tooltip_message);
        public static final LocalizationKey REGISTRATION_TOOLTIP_MESSAGE = new LocalizationKey("Registration tooltip message",R.string.registration_tooltip_message);
        /**
         * Tooltip text is returned whole; any line breaks it contains come from the stored label
         * or resource.
         */
        public static final LocalizationKey PASSWORD_TOOLTIP_MESSAGE = new LocalizationKey("Password tooltip message",R.string.password_tooltip_message);



    }

    /**
     * A pair of lookup handles: Key is compared with stored Label keys, and Resource is the string
     * resource ID used when that comparison finds nothing usable.
     */
    public static class LocalizationKey{
        /**
         * Stores both values as given, with no checks. A null Key never equals any label key, so
         * lookup falls through to the resource. A null Resource is unboxed inside getString when
         * the fallback runs and throws NullPointerException there.
         */
        public LocalizationKey(String localizationKey, Integer localizationResource){
            Key = localizationKey;
            Resource = localizationResource;
        }
        /**
         * Public and not final: reassigning it on a shared Keys constant changes the lookup for
         * every caller of that constant.
         */
        public String Key;
        /**
         * Boxed Integer holding an R.string ID; it is unboxed only when the fallback path runs, so
         * it must be non-null by then.
         */
        public Integer Resource;
    }

    /**
     * Maps a media menu item to its localized title by delegating to Localize(LocalizationKey), so
     * each title gets the label-then-resource fallback. For example, Send resolves
     * Keys.SendButton.
     */
    public static String GetMediaMenuItemTitle(MediaMenuItems menuItem){
        // Switching on a null enum value throws NullPointerException, so menuItem must not be
        // null.
        switch(menuItem){
            case AddToAgenda:
                return Localize(Localizer.Keys.AddToAgendaButton);
            case AddToFollowUp:
                return  Localize(Localizer.Keys.AddToFollowupButton);
            case OpenIn:
                return  Localize(Localizer.Keys.OpenInButton);
            case Send:
                return  Localize(Localizer.Keys.SendButton);
            case Delete:
                return  Localize(Localizer.Keys.Delete);
            // Any constant not listed above gets an empty title rather than an exception.
            default:
                return "";
        }

    }

    /**
     * Resolves a key in two steps. First it takes the first Label in the current language whose
     * key equals localizationKey.Key. If that gives nothing, it loads localizationKey.Resource
     * from the app resources. For example, Keys.OkButton with a stored label ("Ok button", "X")
     * returns "X", and with no such label returns getString(R.string.OkButton).
     */
    public static String Localize(LocalizationKey localizationKey){
        // Fetched on every call with no caching, so a language change in DatabaseManager takes
        // effect on the next lookup; each call also pays for a full label scan.
        Language currentLanguage = DatabaseManager.getInstance().getCurrentLanguage();
        // The empty string doubles as the "not found" marker checked after the loop.
        String result = "";
        // A missing language or a missing label list skips the search entirely and goes straight
        // to the bundled resource.
        if (currentLanguage != null && currentLanguage.getLabels() != null) {

            // Linear scan, so cost grows with the number of labels in the language.
            for (Label label : currentLanguage.getLabels()) {
                // The stored label's key is the receiver of equals, and the comparison is exact
                // and case-sensitive, so "ok button" would not match "Ok button".
                if (label.getKey().equals(localizationKey.Key)) {
                    result = label.getValue();
                    // Stops at the first match, so when a language holds two labels with the same
                    // key, the earlier one in the list wins.
                    break;
                }
            }

        }

        // fall back to the bundled string resource when no translated label is available
        if(result.equals(""))
        {
            // A found label whose value is "" counts as missing too, so blank translations are
            // replaced by the bundled resource. The resource lookup needs the AppDataRoom
            // application context to be available.
            result = AppDataRoom.getInstance().getApplicationContext().getResources().getString( localizationKey.Resource );
        }
        // Usually either the label value or the resource text, so callers get text even for
        // languages that lack the key.
        return result;
    }

    /**
     * Looks up a raw key string in the current language's labels and returns the matching value,
     * or "" when there is none; unlike the LocalizationKey overload, it never consults string
     * resources.
     */
    public static String Localize(String key)
    {
        // The CacheManager language is used only to decide whether to search at all; the labels
        // searched always come from DatabaseManager, so both managers must report a language for a
        // lookup to succeed.
        Language currentLanguage = CacheManager.getInstance().getCurrentLanguage();
        // Stays "" when no label matches, and that empty string is what the caller receives.
        String result = "";
        // The CacheManager language, the DatabaseManager language and its label list are all
        // null-checked before the search.
        if (currentLanguage != null && DatabaseManager.getInstance().getCurrentLanguage() != null
                && DatabaseManager.getInstance().getCurrentLanguage().getLabels() != null) {

            // DatabaseManager.getCurrentLanguage is called again here rather than reused from the
            // check, so the list scanned is whatever the manager returns at this moment.
            for (Label label : DatabaseManager.getInstance().getCurrentLanguage().getLabels()) {
                // Exact, case-sensitive match on the stored label key, as in the other overload.
                if (label.getKey().equals(key)) {
                    // With no break, the loop keeps going after a match, so the last matching
                    // label wins. For example, labels ("A","x") then ("A","y") with key "A" give
                    // "y" here but "x" from the LocalizationKey overload.
                    result = label.getValue();
                }
            }


        }
        // Returns the last matching value, or "" when either manager has no language or no label
        // matches; there is no resource fallback on this path.
        return result;
    }
}
