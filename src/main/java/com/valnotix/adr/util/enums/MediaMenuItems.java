package com.valnotix.adr.util.enums;

/**
 * Options of a media item's menu; a menu item's id is the option's ordinal.
 */
public enum MediaMenuItems {
    AddToAgenda,
    AddToFollowUp,
    OpenIn,
    Send,
    Delete
}
