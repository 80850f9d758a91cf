/*
 * Checks the state the shared login-and-sync helper leaves once Home is open: the storage
 * preference, the logged-in session, the category and media counts, and the files written to the
 * device's storage folder. Each plain file is compared by length with its copy in the backend's
 * data folder. Folder content is checked by a file inside it. Media marked French-only or
 * online-only must not be on the device.
 */
package com.valnotix.adr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.util.PreferencesHelper;
import com.valnotix.adr.util.StorageHelper;
import java.io.File;
import org.junit.Test;

/** Job 6: storage choice and the first content download, from the group choice to Home. */
public class FirstDownloadJobTest extends AppTestBase {
    @Test
    public void firstDownloadFillsTablesAndFilesThenOpensHome() throws Exception {
        HomeActivity home = loginAndSync().get();
        // Value 1 is the storage choice the first download records; the -1 fallback makes an unset
        // preference fail instead of passing by default.
        assertEquals(1, (int) PreferencesHelper.GetIntegerPreference("preferencesStorage", -1));
        DatabaseManager db = DatabaseManager.getInstance();
        assertTrue(db.getSession().getLoggedIn());
        assertEquals(4, db.getCategories().size());
        assertEquals(10, db.getMedia().size());
        File storage = StorageHelper.getStorageDir(home);
        File media = new File("stubs/backend/data/files/media");
        for (String name : new String[] {"pdf01.pdf", "vid01.mp4", "aud01.mp3", "ppt01.ppt", "thumb_pdf01.jpg"}) {
            // Names that start with thumb_ map to the backend's thumb subfolder, so
            // thumb_pdf01.jpg is compared with media/thumb/pdf01.jpg, while the device keeps it
            // flat under its prefixed name; the file name is the assertion message, so a failure
            // names the file.
            assertEquals(name, new File(media, name.replace("thumb_", "thumb/")).length(), new File(storage, name).length());
        }
        assertTrue(new File(storage, "web01/index.html").isFile());
        assertTrue(new File(storage, "vptindex/img/hero.jpg").isFile());
        assertFalse("French-only and online-only media stay off the device",
                new File(storage, "pdf02.pdf").exists() || new File(storage, "lnk01.url").exists());
    }
}
