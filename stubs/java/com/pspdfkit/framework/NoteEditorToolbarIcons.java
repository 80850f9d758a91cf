// Stand-in for the PDF SDK type com.pspdfkit.framework.NoteEditorToolbarIcons (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;

public class NoteEditorToolbarIcons {
    public NoteEditorToolbarIcons() { }
    public NoteEditorToolbarIcons(Context p0) { }
    public Object getDeleteIcon() { return null; }
    public Object getRedoIcon() { return null; }
    public Object getUndoIcon() { return null; }
}
