/*
 * Builds the list of side-menu entries for navigation. GetSideMenuItems first initializes the
 * database manager with the application context. It then appends Home, an optional Agenda entry,
 * an optional follow-up entry whose badge comes from the database count, What's New with a badge
 * from the cache count, and an optional media library entry. Feedback is added when the selected
 * account has a feedback link, and Settings when a boolean resource allows it. Hide flags read
 * from SettingsManager decide the optional tabs, and the list keeps the order in which entries are
 * appended.
 */
package com.valnotix.adr.util;

import com.valnotix.adr.AppDataRoom;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.models.SideMenuItem;
import com.valnotix.adr.util.enums.AppSection;

import java.util.ArrayList;

public class MenuHelper {

    public static ArrayList<SideMenuItem> GetSideMenuItems() {
        // Initialization comes first so the later getInstance calls for the selected convention,
        // follow-up count and session work on a prepared manager.
        DatabaseManager.init(AppDataRoom.getInstance().getApplicationContext());

        ArrayList<SideMenuItem> sideMenuItems = new ArrayList<>();

        SideMenuItem item = new SideMenuItem();

        Utility.getScreenWidth(AppDataRoom.getInstance());

        item.image = R.drawable.home_icon;
        item.text = Localizer.Localize(Localizer.Keys.MainMenuTitle);
        item.showBadge = false;
        item.appSection = AppSection.Home;
        sideMenuItems.add(item);

        //hide agenda tab
        if (!SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideAgendaTab)) {
            // Each entry gets a fresh SideMenuItem because the list stores references; reusing the
            // previous object would overwrite the entry already added.
            item = new SideMenuItem();
            item.image = R.drawable.agenda_side_menu;
            item.text = Localizer.Localize(Localizer.Keys.AgendasTitle);
            item.appSection = AppSection.Agenda;
            item.showBadge = false;
            sideMenuItems.add(item);
        }

        //hide follow up tab
        if (!SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideFollowupTab)) {
            item = new SideMenuItem();
            item.image = R.drawable.follow_up_icon;

            // The fixed label "Lead Capture" replaces the localized follow-up title only when a
            // convention is selected and the disableLeadCaptureFollowUpText resource is false.
            if (DatabaseManager.getInstance().getSelectedConvention() != null && AppDataRoom.getInstance().getResources().getBoolean(R.bool.disableLeadCaptureFollowUpText) != true) {
                item.text = "Lead Capture";
            } else {
                item.text = Localizer.Localize(Localizer.Keys.FollowUpTitle);
            }
            item.appSection = AppSection.FollowUp;
            item.showBadge = true;
            item.badgeColor = "#333333";
            item.badgeCount = getFollowUpCount();
            // Highlight is on for any positive count, e.g. 3 pending follow-ups highlight the
            // entry and 0 does not.
            item.highlight = item.badgeCount > 0;

            // getDimension returns pixels as a float and the cast truncates, e.g. 12.75 becomes
            // 12.
            item.badgeMarginTop = (int)AppDataRoom.getInstance().getApplicationContext().getResources().getDimension(R.dimen.followUpMarginTop);
            item.badgeMarginLeft = (int)AppDataRoom.getInstance().getApplicationContext().getResources().getDimension(R.dimen.followUpMarginLeft);

            sideMenuItems.add(item);
        }

        // What's New has no hide flag, so it is added on every call.
        item = new SideMenuItem();
        item.image = R.drawable.whats_new_icon;
        item.text = Localizer.Localize(Localizer.Keys.WhatsNewTitle);
        item.appSection = AppSection.WhatsNew;
        item.showBadge = true;
        item.badgeColor = "#333333";
        item.badgeCount = getWhatsNewBadgeCount();
        item.highlight = item.badgeCount > 0;
        item.badgeMarginTop = (int) AppDataRoom.getInstance().getApplicationContext().getResources().getDimension(R.dimen.whatsNewMarginTop);
        item.badgeMarginLeft = (int)AppDataRoom.getInstance().getApplicationContext().getResources().getDimension(R.dimen.whatsNewMarginLeft);
        sideMenuItems.add(item);

        //hide media library
        if (!SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideMediaLibraryTab)) {
            item = new SideMenuItem();
            item.image = R.drawable.media_library_icon;
            item.text = Localizer.Localize(Localizer.Keys.LibraryTitle);
            item.appSection = AppSection.MediaLibrary;
            item.showBadge = false;
            sideMenuItems.add(item);
        }


        // Requires a session with a selected account; otherwise this chain throws before any
        // feedback check.
        String feedbackURL = DatabaseManager.getInstance().getSession().getSelectedAccount().getFeedbackURL();
        String feedBackFormURL = DatabaseManager.getInstance().getSession().getSelectedAccount().getFeedBackFormURL();

        // Either link is enough: the entry appears when at least one of the two URLs is non-null
        // and non-empty.
        if ((feedbackURL != null && feedbackURL.length() > 0) ||  (feedBackFormURL != null && feedBackFormURL.length() > 0)){
            item = new SideMenuItem();
            item.image = R.drawable.polaris_feedback_icon;
            item.text = Localizer.Localize(Localizer.Keys.FeedBackTitle);
            item.showBadge = false;
            item.appSection = AppSection.Feedback;
            sideMenuItems.add(item);
        }

        // Settings visibility comes from a build resource, not from the user settings used for the
        // other optional tabs.
        boolean showSettingFromSideMenu = AppDataRoom.getInstance().getApplicationContext().getResources().getBoolean(R.bool.showSettingInSideMenu);

        if (showSettingFromSideMenu) {
            item = new SideMenuItem();
            item.image = R.drawable.settings_icon;
            item.text = Localizer.Localize(Localizer.Keys.SettingsTitle);
            item.showBadge = false;
            item.appSection = AppSection.Setting;
            sideMenuItems.add(item);
        }
        return sideMenuItems;
    }

    /**
     * The What's New badge reads from CacheManager, while the follow-up badge below reads from
     * DatabaseManager.
     */
    private static int getWhatsNewBadgeCount() {
        return CacheManager.getInstance().getWhatsNewCount();
    }

    private static int getFollowUpCount(){
        return DatabaseManager.getInstance().getFollowUpCount();
    }
}
