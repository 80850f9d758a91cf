// Stand-in for the PDF SDK type com.pspdfkit.framework.ui.inspector.HexEditorActionListener (only what the app and the SDK copy call).
package com.pspdfkit.framework.ui.inspector;

public class HexEditorActionListener {
}
