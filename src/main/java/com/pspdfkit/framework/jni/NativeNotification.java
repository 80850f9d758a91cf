/*
 * Holds a name and a map from string keys to NativeNotificationValue entries, both set once by the
 * constructor and read back through getters; toString passes the two to MessageBuilder for a
 * readable form.
 */
package com.pspdfkit.framework.jni;

import com.pspdfkit.framework.MessageBuilder;

import java.util.HashMap;

public final class NativeNotification {
    final String                            mName;
    final HashMap<String, NativeNotificationValue>  mInfo;

    /**
     * Neither argument is checked or copied, so a null name or map is stored as given.
     */
    public NativeNotification(final String mName, final HashMap<String, NativeNotificationValue> mInfo) {
        this.mName = mName;
        this.mInfo = mInfo;
    }

    /**
     * Returns the very map passed to the constructor, not a copy, so a caller that edits it
     * changes what this object reports.
     */
    public HashMap<String, NativeNotificationValue> getInfo() {
        return this.mInfo;
    }

    public String getName() {
        return this.mName;
    }

    @Override
    public String toString() {
        return MessageBuilder.formatMap(MessageBuilder.newBuilder("NativeNotification{mName=").append(this.mName).append(",mInfo="), this.mInfo, "}");
    }
}
