// Stand-in for the PDF SDK type com.pspdfkit.framework.ConsumerOwner (only what the app and the SDK copy call): holds a result holder.
package com.pspdfkit.framework;

public class ConsumerOwner {
    private ResultHolder resultHolder;
    public static ResultHolder getResultHolder(ConsumerOwner owner) { return owner.resultHolder; }
    public static void release(ConsumerOwner owner) { }
    public static void setResultHolder(ConsumerOwner owner, ResultHolder holder) { owner.resultHolder = holder; }
}
