/*
 * Checks on-demand download of a category for an account that has downloadable categories switched
 * on. The test patches the stub server with SHOWROOM and runs an update from Settings. The new
 * category appears but its clip is not fetched, and opening it downloads the file only for that
 * viewing. Tapping the row's download icon then fetches and keeps the media, which a later update
 * leaves in place; tapping it again and confirming removes them. openClip is shared by the
 * streamed and the downloaded checks.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.valnotix.adr.ContentTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.activities.SettingsActivity;
import com.valnotix.adr.activities.ViewMediaActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.progressDialoglib.SpotsDialog;
import com.valnotix.adr.util.SingletonSyncHelper;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.enums.AppSection;
import java.io.File;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CategoryDownloadJobTest extends ContentTestBase {
    /** Downloadable categories on for Sam's account, and a new category of his group that is not downloaded yet. */
    private static final String SHOWROOM = "{accounts: {102: {account_settings: {isDownloadableCategories: '1'}}}, categories: {208: {id: 208, parent_id: 0,"
            + " name: 'Showroom', description: 'Clips', thumb: '{BASE}/files/categories/cat206.jpg', sort: 2, group_id: 21, view: 'grid', languages: ['en'],"
            + " hidden: '0', app_key: '', vpt: null, featured: 0}}, media: {314: {id: 314, title: 'Showroom clip', description: 'MP4 video', view: 'inline',"
            + " thumb: true, available_offline: 1, _languages: ['en'], file: {key: 'vid01', ext: 'mp4', path: '{BASE}/files/media', name: 'showroom.mp4'},"
            + " categories: [{id: 208, sort: 1, page: 0}], tag_objects: []}}}";

    /**
     * Opens "Showroom" and taps its one tile, then returns the viewer intent by peeking, so that
     * follow can still launch it afterwards.
     */
    private Intent openClip(HomeActivity home) throws Exception {
        tap(home, "Showroom");
        waitUntil("the category's tiles", () -> shown(home, "Showroom clip") != null);
        tap(home, "Showroom clip");
        waitUntil("the viewer", () -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).peekNextStartedActivity();
    }

    @Test
    public void aCategoryIsStreamedUntilItsMediaIsDownloadedOnDemand() throws Exception {
        // SHOWROOM switches on downloadable categories for account 102 and adds category 208 to
        // group 21, so this test logs in as Sam rather than the default user.
        HomeActivity home = loginAndSync("sam@example.com", "sam123").get();
        Screens.editServer(SHOWROOM);
        Screens.openSection(home, AppSection.Setting);
        SettingsActivity settings = follow(home, SettingsActivity.class).get();
        waitUntil("settings", () -> settings.findViewById(R.id.btnUpdate) != null);
        settings.findViewById(R.id.btnUpdate).performClick();
        waitUntil("the update to end", () -> !SingletonSyncHelper.isSyncInProgress());
        settings.finish();
        // The local file name is the media's file key and extension from SHOWROOM: "vid01" +
        // ".mp4".
        File clip = new File(StorageHelper.getStorageDir(home), "vid01.mp4");
        waitUntil("the new category on Home", () -> shown(home, "Showroom") != null);
        assertFalse("not downloaded with the update", clip.exists());

        // A streamed viewing fetches the file and flags the viewer to delete it on exit.
        assertTrue("fetched for this viewing only", openClip(home).getBooleanExtra("deleteOnExit", false));
        assertTrue(clip.isFile());
        Activity viewer = follow(home, ViewMediaActivity.class).get();
        viewer.onBackPressed();
        assertFalse("deleted on leaving the viewer", clip.exists());
        home.onBackPressed();

        waitUntil("Home's categories", () -> shown(home, "Showroom") != null);
        // The title's parent is the row that holds the download icon and its progress bar.
        View row = (View) shown(home, "Showroom").getParent();
        row.findViewById(R.id.ivDownloaded).performClick();
        // The busy dialog must already be showing when the click returns, while the category's
        // media are still being listed.
        assertTrue("busy while the category's media are listed", ShadowDialog.getLatestDialog() instanceof SpotsDialog && ShadowDialog.getLatestDialog().isShowing());
        // This is the stub server's copy of the clip, resolved from the working directory;
        // matching its size shows that the download is complete.
        File served = new File("stubs/backend/data/files/media/vid01.mp4");
        waitUntil("the category downloaded", () -> !row.findViewById(R.id.progressBarForDownload).isShown() && clip.length() == served.length());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(DatabaseManager.getInstance().getCategory(208).isDownloading());
        assertTrue(DatabaseManager.getInstance().getCategory(208).getUserSelectedCategory());
        assertFalse("kept after viewing", openClip(home).getBooleanExtra("deleteOnExit", false));
        // A normal update is run directly for the selected content group; a category the user
        // downloaded must survive it.
        SingletonSyncHelper.getInstance().DoUpdates(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup());
        waitUntil("the next update to end", () -> !SingletonSyncHelper.isSyncInProgress());
        Thread.sleep(500); // its clean-up runs on a thread of its own
        assertTrue("kept by the next update", clip.isFile());

        // On a category that is already downloaded, the icon asks to remove it; the positive
        // button confirms.
        row.findViewById(R.id.ivDownloaded).performClick();
        android.app.AlertDialog remove = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        remove.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the category's media removed", () -> !clip.exists());
        assertFalse(DatabaseManager.getInstance().getCategory(208).getUserSelectedCategory());
    }
}
