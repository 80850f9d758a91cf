/*
 * Describes one bottom-bar tab: title key, icon, section and view id.
 */
package com.valnotix.adr.views

import com.valnotix.adr.util.Localizer
import com.valnotix.adr.util.enums.AppSection

class TabBarItem(val mainMenuTitle: Localizer.LocalizationKey, val icon: Int, val section: AppSection, val tabId: Int)
