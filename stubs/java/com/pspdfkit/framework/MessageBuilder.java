// Stand-in for the PDF SDK type com.pspdfkit.framework.MessageBuilder (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class MessageBuilder {
    public static Object begin(String p0) { return null; }
    public static AudioRecorder create(String p0) { return null; }
    public static Object newBuilder(String p0) { return null; }
    public static Object start(Object p0) { return null; }
}
