// Stand-in for the PDF SDK type com.pspdfkit.framework.ui.views.PageChangeListener (only what the app and the SDK copy call).
package com.pspdfkit.framework.ui.views;

public class PageChangeListener {
}
