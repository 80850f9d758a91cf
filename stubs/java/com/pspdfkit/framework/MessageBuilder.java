// Stand-in for the PDF SDK type com.pspdfkit.framework.MessageBuilder (only what the app and the SDK copy call): builds log and toString texts.
package com.pspdfkit.framework;

public class MessageBuilder {
    private final StringBuilder text;
    private MessageBuilder(String start) { text = new StringBuilder(start); }
    public MessageBuilder append(Object part) { text.append(part); return this; }
    public static MessageBuilder begin(String start) { return new MessageBuilder(start); }
    public static MessageBuilder create(String start) { return new MessageBuilder(start); }
    public static MessageBuilder newBuilder(String start) { return new MessageBuilder(start); }
    public static MessageBuilder start(String start) { return new MessageBuilder(start); }
    public static String formatMap(MessageBuilder builder, Object value, String end) { return builder.append(value).append(end).toString(); }
    @Override public String toString() { return text.toString(); }
}
