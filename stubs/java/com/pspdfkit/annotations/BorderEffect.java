// Stand-in for the PDF SDK type com.pspdfkit.annotations.BorderEffect (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

public enum BorderEffect {
    CLOUDY;
}
