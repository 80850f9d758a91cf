package com.valnotix.adr.util.enums;

/**
 * Sections of the app reached from the tab bar and the side menu. Home comes first, as the
 * navigation history starts with ordinal 0.
 */
public enum AppSection {
    Home,
    Agenda,
    FollowUp,
    Feedback,
    WhatsNew,
    MediaLibrary,
    Setting
}
