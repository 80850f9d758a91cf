package com.valnotix.adr.views;

/** Where a developer-console row came from: a console message or a JavaScript alert. */
public enum ConsoleMessageListItemType {
    ConsoleMessage,
    JSAlert
}
