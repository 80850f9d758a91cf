package com.valnotix.adr.activities;

import static org.junit.Assert.assertTrue;

import com.valnotix.adr.AppTestBase;
import org.junit.Test;

public class FirstDownloadJobTest extends AppTestBase {
    @Test
    public void loginAndFirstDownloadEndOnHome() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        HomeActivity home = loginAndSync().get();
        assertTrue(home != null);
        for (java.io.File f : com.valnotix.adr.util.StorageHelper.getStorageDir(home).listFiles()) System.out.println("FILE " + f + " " + f.length());
    }
}
