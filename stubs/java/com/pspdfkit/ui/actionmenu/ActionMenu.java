// Stand-in for the PDF SDK type com.pspdfkit.ui.actionmenu.ActionMenu (only what the app and the SDK copy call).
package com.pspdfkit.ui.actionmenu;

public class ActionMenu {
}
