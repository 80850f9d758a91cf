// Stand-in for the PDF SDK type com.pspdfkit.framework.SavedStateHolder (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.os.Parcel;

public class SavedStateHolder {
    public static class SavedState {
        public SavedState() { }
        public SavedState(Parcel p0) { }
    }
}
