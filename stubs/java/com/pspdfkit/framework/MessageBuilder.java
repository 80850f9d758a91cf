// Stand-in for the PDF SDK type com.pspdfkit.framework.MessageBuilder (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.RectF;
import com.pspdfkit.datastructures.Range;
import com.pspdfkit.framework.jni.NativeDataSink;
import com.pspdfkit.framework.jni.NativeNotificationValue;
import com.pspdfkit.framework.jni.NativePDFObject;
import java.util.HashMap;

public class MessageBuilder {
    public static MessageBuilder.Begin begin(String p0) { return null; }
    public static AudioRecorder create(String p0) { return null; }
    public static String formatMap(AudioRecorder.Append p0, RectF p1, String p2) { return null; }
    public static String formatMap(AudioRecorder.Append p0, Range p1, String p2) { return null; }
    public static String formatMap(AudioRecorder.Append p0, NativeDataSink p1, String p2) { return null; }
    public static String formatMap(AudioRecorder.Append p0, NativePDFObject p1, String p2) { return null; }
    public static String formatMap(AudioRecorder.Append p0, HashMap<String,NativeNotificationValue> p1, String p2) { return null; }
    public static MessageBuilder.NewBuilder newBuilder(String p0) { return null; }
    public static Object start(Object p0) { return null; }
    public static class Begin {
        public AudioRecorder.Append append(String p0) { return null; }
    }
    public static class NewBuilder {
        public AudioRecorder.Append append(RectF p0) { return null; }
        public AudioRecorder.Append append(String p0) { return null; }
    }
}
