// Stand-in for the PDF SDK type com.pspdfkit.framework.TaskExecutor (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class TaskExecutor {
    public TaskExecutor() { }
    public TaskExecutor(String p0, int p1) { }
    public void shutdown() { }
}
