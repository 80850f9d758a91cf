// Stand-in for the PDF SDK type com.pspdfkit.ui.navigation.PageNavigator (only what the app and the SDK copy call).
package com.pspdfkit.ui.navigation;

public class PageNavigator {
}
