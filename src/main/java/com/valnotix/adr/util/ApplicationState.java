package com.valnotix.adr.util;

/**
 * Whether one of the app's screens is in front; an activity reports itself in onResume.
 */
public class ApplicationState {
    private static boolean activityVisible;

    public static void activityResumed() {
        activityVisible = true;
    }
}
