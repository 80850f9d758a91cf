// Stand-in for the PDF SDK type com.pspdfkit.framework.NoteEditorToolbarIcons (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class NoteEditorToolbarIcons {
    public NoteEditorToolbarIcons() { }
    public NoteEditorToolbarIcons(Context p0) { }
    public Drawable getDeleteIcon() { return null; }
    public Drawable getRedoIcon() { return null; }
    public Drawable getUndoIcon() { return null; }
}
