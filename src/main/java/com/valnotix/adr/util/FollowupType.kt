package com.valnotix.adr.util

/**
 * Menu item ids; the follow-up popup switches on these values.
 */
enum class FollowupType(val value: Int) {
	MENU_SCAN_BADGE(1),
	MENU_SALESFORCE(2),
	MENU_FOLLOW_UP(3),
	MENU_TEXT(4),
	MENU_WHATSAPP(5),
	MENU_OUTLOOK(6),
	MENU_HANGOUTS(7)
}
