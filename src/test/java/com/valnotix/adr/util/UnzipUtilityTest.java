/*
 * Tests UnzipUtility on small zips built in a temporary folder. Entries in subfolders are written
 * under the target, and files already in the target are removed. An entry whose path leads out of
 * the target is rejected with IllegalStateException, and nothing is written outside.
 */
package com.valnotix.adr.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Web bundles and the tour bundle arrive as zips that DownloadFile unpacks with UnzipUtility. */
@RunWith(RobolectricTestRunner.class)
public class UnzipUtilityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments alternate between an entry name and its text, so an odd count fails at
     * namesAndContents[i + 1]. Each call creates bundle.zip, and TemporaryFolder.newFile throws if
     * that file already exists, so a test builds one zip only.
     */
    private File zip(String... namesAndContents) throws Exception {
        File zip = tmp.newFile("bundle.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void unzipsNestedEntriesAndReplacesOldContent() throws Exception {
        File dest = tmp.newFolder("bundle");
        File stale = new File(dest, "stale.txt");
        Files.write(stale.toPath(), "old".getBytes(UTF_8));

        // "js/app.js" has no directory entry of its own, so unzip has to create js itself.
        new UnzipUtility().unzip(zip("index.html", "<html>hi</html>", "js/app.js", "var a;").getPath(), dest.getPath());

        assertEquals("<html>hi</html>", new String(Files.readAllBytes(new File(dest, "index.html").toPath()), UTF_8));
        assertEquals("var a;", new String(Files.readAllBytes(new File(dest, "js/app.js").toPath()), UTF_8));
        // The stale file is gone, so unzip clears the target before writing.
        assertFalse(stale.exists());
    }

    @Test
    public void refusesEntriesThatLeaveTheTargetFolder() throws Exception {
        File dest = tmp.newFolder("bundle");
        // "../evil.txt" resolves to the target's parent folder.
        File zip = zip("../evil.txt", "x");
        assertThrows(IllegalStateException.class, () -> new UnzipUtility().unzip(zip.getPath(), dest.getPath()));
        // The rejection comes before anything is written outside the target.
        assertFalse(new File(dest.getParentFile(), "evil.txt").exists());
    }
}
