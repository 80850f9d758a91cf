/*
 * Carries a command string together with a NativePDFObject; the constructor stores both, getters
 * read them back, and toString formats them through MessageBuilder.
 */
package com.pspdfkit.framework.jni;

import com.pspdfkit.framework.MessageBuilder;

public final class NativeRichMediaCommand {
    /**
     * Fields are package-private, so classes in this package can read them without going through
     * the getters.
     */
    final String mCommand;
    final NativePDFObject mObject;
    
    public NativeRichMediaCommand(final String mCommand, final NativePDFObject mObject) {
        this.mCommand = mCommand;
        this.mObject = mObject;
    }
    
    public String getCommand() {
        return this.mCommand;
    }
    
    public NativePDFObject getObject() {
        return this.mObject;
    }
    
    @Override
    public String toString() {
        return MessageBuilder.formatMap(MessageBuilder.newBuilder("NativeRichMediaCommand{mCommand=").append(this.mCommand).append(",mObject="), this.mObject, "}");
    }
}
