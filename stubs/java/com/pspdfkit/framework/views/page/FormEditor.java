// Stand-in for the PDF SDK type com.pspdfkit.framework.views.page.FormEditor (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.page;

public class FormEditor {
}
