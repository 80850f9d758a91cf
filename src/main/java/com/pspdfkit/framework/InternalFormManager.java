/*
 * Internal form manager type extending FormManager without new members.
 */
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.manager.FormManager;

public interface InternalFormManager extends FormManager {

}
