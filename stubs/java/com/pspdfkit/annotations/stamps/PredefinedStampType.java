// Stand-in for the PDF SDK type com.pspdfkit.annotations.stamps.PredefinedStampType (only what the app and the SDK copy call).
package com.pspdfkit.annotations.stamps;

public enum PredefinedStampType {
    CUSTOM;
}
