/*
 * Builds list views for picking content groups and for multi-selecting lead field options, plus
 * screen width and dp/pixel conversions. The group pickers collect each account's content groups
 * from DatabaseManager into section headers and entries for a SectionedListAdapter.
 * GetMultiSelectView also refills two static lists that mirror its rows, and getEntireOptions,
 * getEntireOptionsInString and getListSize read them. Because those lists are static, they reflect
 * only the most recent call and are shared by all callers.
 */
package com.valnotix.adr.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.valnotix.adr.R;
import com.valnotix.adr.adapters.SectionedListAdapter;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.LeadFieldOption;
import com.valnotix.adr.models.SectionedListEntry;
import com.valnotix.adr.models.SectionedListItem;
import com.valnotix.adr.models.SectionedListSection;

import java.util.ArrayList;
import java.util.List;

public class UIHelper {
    /**
     * Parallel lists in row order: index i holds the name and the option of the same row, parents
     * and children alike.
     */
    static ArrayList<String> entireOptionsInString = new ArrayList<>();
    static ArrayList<LeadFieldOption> entireOptions = new ArrayList<>();


    public static ListView GetGroupPickerView(Context context, List<Account> accounts, boolean onlyDownloaded) {
        ListView view = new ListView(context);

        ArrayList<SectionedListItem> items = new ArrayList<SectionedListItem>();

        for (Account account: accounts) {

            List<ContentGroup> groups = null;
            if (onlyDownloaded == false)
                groups = DatabaseManager.getInstance().getContentGroupss(account);
            else
                groups = DatabaseManager.getInstance().getDownloadedContentGroups(account);

            // Accounts without groups are skipped entirely, so no empty section header appears.
            if (groups == null || groups.size() <= 0) {
                continue;
            }
            // With the setting on, the account header is left out and the groups of consecutive
            // accounts run together.
            if (!SettingsManager.Companion.boolForKey(SettingsManager.Keys.removeAccountNameFromGroupPicker)) {
                items.add(new SectionedListSection(account.getName()));
            }
            for (ContentGroup group: groups) {
                // Group names pass through Utility.trimTextInSquareBrackets before display.
                items.add(new SectionedListEntry(Utility.trimTextInSquareBrackets(group.getName()), "", group.getSize(), group.getUserSelectedGroup(), group));
            }
        }

        view.setAdapter(new SectionedListAdapter(context, items, R.layout.content_group_list_item, true));

        return view;
    }

    /**
     * Builds the same rows as the overload above but returns the adapter; the ListView here only
     * receives it.
     */
    public static SectionedListAdapter GetGroupPickerView(Context context, List<Account> accounts, boolean onlyDownloaded, boolean listenSwitchChange) {
        ListView view = new ListView(context);

        ArrayList<SectionedListItem> items = new ArrayList<SectionedListItem>();

        for (Account account: accounts) {

            List<ContentGroup> groups = null;
            if (onlyDownloaded == false)
                groups = DatabaseManager.getInstance().getContentGroupss(account);
            else
                groups = DatabaseManager.getInstance().getDownloadedContentGroups(account);

            if (groups == null || groups.size() <= 0)
                continue;

            if (!(SettingsManager.Companion.boolForKey(SettingsManager.Keys.removeAccountNameFromGroupPicker))) {
                items.add(new SectionedListSection(account.getName()));
            }

            for (ContentGroup group: groups) {
                items.add(new SectionedListEntry(Utility.trimTextInSquareBrackets(group.getName()), "",  group.getSize(), group.getUserSelectedGroup(), group));
            }
        }

        SectionedListAdapter adapter = new SectionedListAdapter(context, items, R.layout.content_group_list_item, true);
        view.setAdapter(adapter);

        return adapter;
    }

    public static ListView GetMultiSelectView(Context context, List<LeadFieldOption> leadFieldOptions, boolean[] checkStates) {
        ListView view = new ListView(context);

        ArrayList<SectionedListItem> items = new ArrayList<SectionedListItem>();

        // Both lists are cleared first so rows from an earlier call do not mix in.
        entireOptionsInString.clear();
        entireOptions.clear();

        for (LeadFieldOption option: leadFieldOptions) {
            // Each top-level option becomes a section header and its database children become
            // entries; e.g. two parents with 3 and 1 children fill both lists with 6 items.
            items.add(new SectionedListSection(option.getName()));
            entireOptionsInString.add(option.getName());
            entireOptions.add(option);

            //if option has child options
            List<LeadFieldOption> childLeadFieldOptions = DatabaseManager.getInstance().getLeadFieldsOptionsUnderParent(option.getOption_id(), option.getFormfield_id(), option.getLead_capture_convention_id());

            for (LeadFieldOption childOption: childLeadFieldOptions) {
                items.add(new SectionedListEntry(childOption.getName(), childOption));
                entireOptionsInString.add(childOption.getName());
                entireOptions.add(childOption);
            }
        }

        // Uses the checkbox_select layout and passes false where the group pickers pass true,
        // along with the caller's checkStates.
        view.setAdapter(new SectionedListAdapter(context, items, R.layout.checkbox_select,  false, checkStates));
        return view;
    }

    public static ArrayList<LeadFieldOption> getEntireOptions() {
        return entireOptions;
    }

    public static ArrayList<String> getEntireOptionsInString() {
        return entireOptionsInString;
    }

    public static int getListSize() {
        // The count includes parent headers and children together.
        return entireOptionsInString.size();
    }

    public static boolean IsSideMenuVisible(FragmentActivity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float logicalDensity = activity.getResources().getDisplayMetrics().density;

        int dpHeight = metrics.heightPixels;
        // Width in dp is pixels divided by density, e.g. 1080 px at density 3.0 is 360 dp and
        // hides the menu, while 1200 px gives 400 dp and shows it.
        float dpWidth = metrics.widthPixels / logicalDensity;

        if (dpWidth <= 360)
            return false;

        return true;
    }

    public static float ConvertDpToPixel(float dp) {
        Resources resources = Resources.getSystem();
        // Uses the system resources' density with 160 dpi as the baseline, e.g. 10 dp at 480 dpi
        // becomes 30 px.
        float px = dp * (resources.getDisplayMetrics().densityDpi / 160f);
        return px;
    }

    public static float ConvertPixelsToDp(float px) {
        Resources resources = Resources.getSystem();
        // Inverse of ConvertDpToPixel, e.g. 30 px at 480 dpi becomes 10 dp.
        float dp = px / (resources.getDisplayMetrics().densityDpi / 160f);
        return dp;
    }
}
