package com.valnotix.adr.jobs;

import static org.junit.Assert.assertThrows;

import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.activities.FeedbackActivity;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.util.enums.AppSection;
import org.junit.Test;

/** Job 21: the feedback screen is offered (the account has a feedback URL) and stops at the PDF SDK's licence check. */
public class FeedbackJobTest extends AppTestBase {
    @Test
    public void feedbackStopsAtPdfLicenceCheck() throws Exception {
        HomeActivity home = loginAndSync().get();
        Screens.openSection(home, AppSection.Feedback);
        assertThrows(InvalidPSPDFKitLicenseException.class, () -> follow(home, FeedbackActivity.class));
    }
}
