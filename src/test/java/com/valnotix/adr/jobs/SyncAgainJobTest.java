package com.valnotix.adr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import com.valnotix.adr.ContentTestBase;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.util.SingletonSyncHelper;
import com.valnotix.adr.util.StorageHelper;
import java.io.File;
import java.io.RandomAccessFile;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SyncAgainJobTest extends ContentTestBase {
    private static final File BIG = new File("stubs/backend/data/files/media/big01.mp4");

    @Test
    public void hourlyUpdateOnResumeWarnsOfTheSizeFetchesNewMediaAndPurgesRemovedOnes() throws Exception {
        ActivityController<HomeActivity> home = loginAndSync();
        File storage = StorageHelper.getStorageDir(home.get());
        assertTrue(new File(storage, "aud01.mp3").isFile());
        try (RandomAccessFile big = new RandomAccessFile(BIG, "rw")) {
            big.setLength(16000000);
            Screens.editServer("{media: {303: null, 314: {id: 314, title: 'Launch event', description: 'MP4 video', view: 'inline', thumb: false,"
                    + " available_offline: 1, _languages: ['en'], file: {key: 'big01', ext: 'mp4', path: '{BASE}/files/media', name: 'launch.mp4'},"
                    + " categories: [{id: 202, sort: 3, page: 0}], tag_objects: []}}}");
            Account account = DatabaseManager.getInstance().getSession().getSelectedAccount();
            account.setLastUpdate(System.currentTimeMillis() - 3700000); // the last update is more than an hour old
            DatabaseManager.getInstance().updateAccount(account);

            home.pause().resume();
            waitUntil("the size warning", () -> shownDialog() != null);
            assertEquals("15+ MB download ", Screens.findText("15+ MB download ").getText().toString());
            shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil("the update to end", () -> !SingletonSyncHelper.isSyncInProgress() && new File(storage, "big01.mp4").length() == BIG.length());
            waitUntil("the removed media purged", () -> DatabaseManager.getInstance().getMediaById(303) == null);
            assertFalse("its file too", new File(storage, "aud01.mp3").exists());
            assertEquals("Launch event", DatabaseManager.getInstance().getMediaById(314).getTitle());
        } finally {
            BIG.delete();
        }
    }
}
