package com.valnotix.adr.views;

import android.webkit.ConsoleMessage;

/** One row of the web view's developer console: its kind, its text and the full console message. */
public class ConsoleMessageListItem {
    private ConsoleMessageListItemType type;
    private String message;
    private ConsoleMessage fullConsoleMessage;

    public void setType(ConsoleMessageListItemType type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setFullConsoleMessage(ConsoleMessage fullConsoleMessage) {
        this.fullConsoleMessage = fullConsoleMessage;
    }
}
