// Stand-in for the PDF SDK type com.pspdfkit.framework.EditState (only what the app and the SDK copy call): a shape being drawn and its edit status.
package com.pspdfkit.framework;

public class EditState {
    private Status status = Status.IN_PROGRESS;
    public Object draw(Object p0, Object p1, Object p2, Object p3, float p4) { return null; }
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public enum Status { IN_PROGRESS, DONE }
}
