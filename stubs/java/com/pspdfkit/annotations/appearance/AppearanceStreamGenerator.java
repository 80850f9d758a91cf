// Stand-in for the PDF SDK type com.pspdfkit.annotations.appearance.AppearanceStreamGenerator (only what the app and the SDK copy call).
package com.pspdfkit.annotations.appearance;

public class AppearanceStreamGenerator {
}
