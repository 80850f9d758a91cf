// Stand-in for the PDF SDK entry point com.pspdfkit.PSPDFKit: there is no valid licence, so initialize refuses every key.
package com.pspdfkit;

import android.content.Context;

import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;

public final class PSPDFKit {
    private PSPDFKit() { }

    /** Refuses every licence key, as the SDK does for an invalid one. */
    public static void initialize(Context context, String licenseKey) {
        throw new InvalidPSPDFKitLicenseException("Invalid PSPDFKit license key.");
    }

    public static boolean isInitialized() { return false; }
}
