// Stand-in for the PDF SDK type com.pspdfkit.framework.MessageBuilder (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.RectF;

public class MessageBuilder {
    public MessageBuilder append(Object p0) { return null; }
    public MessageBuilder append(String p0) { return null; }
    public static MessageBuilder begin(String p0) { return null; }
    public static MessageBuilder create(String p0) { return null; }
    public static String formatMap(MessageBuilder p0) { return null; }
    public static MessageBuilder newBuilder(String p0) { return null; }
    public static MessageBuilder start(String p0) { return null; }
    public static class Begin {
        public AudioRecorder.Append append(String p0) { return null; }
    }
    public static class NewBuilder {
        public AudioRecorder.Append append(RectF p0) { return null; }
        public AudioRecorder.Append append(String p0) { return null; }
    }
}
