/*
 * Opens the library from Home after login and sync, checks the media-type list, then one type's
 * media, where certain media must stay hidden. Back then returns from the media to the type list
 * within the same library screen rather than closing it.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import com.valnotix.adr.ContentTestBase;
import com.valnotix.adr.activities.MediaLibraryActivity;
import org.junit.Test;

public class MediaLibraryJobTest extends ContentTestBase {
    @Test
    public void libraryListsTheMediaTypesThenATypesMedia() throws Exception {
        Activity home = loginAndSync().get();
        waitUntil("Home", () -> shown(home, "Library") != null);
        tap(home, "Library");
        Activity library = follow(home, MediaLibraryActivity.class).get();
        waitUntil("media types", () -> shown(library, "Video") != null);
        tap(library, "Word");
        waitUntil("the type's media", () -> shown(library, "Proposal template") != null);
        assertNull("a West-only sheet, the user's alias is 10001", shown(library, "Price list"));
        assertNull(shown(library, "Release notes"));
        library.onBackPressed();
        waitUntil("media types again", () -> shown(library, "Audio") != null);
    }
}
