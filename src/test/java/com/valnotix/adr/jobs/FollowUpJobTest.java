package com.valnotix.adr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.FollowUpActivity;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.util.Localizer;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 18: follow-up materials collected from tiles, one removed, the rest sent through a mail app. */
public class FollowUpJobTest extends AppTestBase {
    @Test
    public void collectRemoveAndSendThroughMailApp() throws Exception {
        installApp("com.example.mail", "Mail", "text/html", "text/plain");
        HomeActivity home = loginAndSync().get();
        Screens.tapText(home, "Brochures");
        waitUntil("media tiles", () -> Screens.findText("Product brochure") != null);
        tileMenu("Product photo", Localizer.Localize(Localizer.Keys.AddToFollowupButton));
        tileMenu("Product brochure", Localizer.Localize(Localizer.Keys.AddToFollowupButton));

        Screens.tapText(home, Localizer.Localize(Localizer.Keys.FollowUpTitle));
        FollowUpActivity followUp = follow(home, FollowUpActivity.class).get();
        waitUntil("follow-up tiles", () -> Screens.findText(followUp.getWindow().getDecorView(), "Product photo") != null);
        Screens.tap(corner("Product photo"));
        waitUntil("tile removed", () -> Screens.findText(followUp.getWindow().getDecorView(), "Product photo") == null
                && Screens.findText(followUp.getWindow().getDecorView(), "Product brochure") != null);

        Screens.tap(followUp, R.id.linearFragmentContainer_btnRight);
        Screens.tapMenu(Localizer.Localize(Localizer.Keys.SendFollowupDropDown));
        Intent chooser = shadowOf(followUp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String body = String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT));
        assertTrue(body, body.contains("Product brochure"));
        assertFalse(body, body.contains("Product photo"));
        assertEquals("com.example.mail", mail.getPackage());
    }

    static void installApp(String pkg, String label, String... types) {
        for (String type : types) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Compose";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = pkg;
            info.activityInfo.applicationInfo.nonLocalizedLabel = label;
            info.nonLocalizedLabel = label;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), info);
        }
    }

    static View corner(String tileTitle) {
        View tile = Screens.findText(tileTitle);
        while (tile.findViewById(R.id.ivMediaTileCorner) == null) tile = (View) tile.getParent();
        return tile.findViewById(R.id.ivMediaTileCorner);
    }

    static void tileMenu(String tileTitle, String item) {
        Screens.tap(corner(tileTitle));
        Screens.tapMenu(item);
    }
}
