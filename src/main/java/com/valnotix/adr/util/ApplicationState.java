package com.valnotix.adr.util;

/**
 * An activity reports itself in onResume; nothing reads whether a screen is in front.
 */
public class ApplicationState {
    public static void activityResumed() {
    }
}
