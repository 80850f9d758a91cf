// Stand-in for the PDF SDK type com.pspdfkit.listeners.OnPreparePopupToolbarListener (only what the app and the SDK copy call).
package com.pspdfkit.listeners;

public class OnPreparePopupToolbarListener {
}
