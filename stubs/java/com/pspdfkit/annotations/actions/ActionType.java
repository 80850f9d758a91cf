// Stand-in for the PDF SDK type com.pspdfkit.annotations.actions.ActionType (only what the app and the SDK copy call).
package com.pspdfkit.annotations.actions;

public enum ActionType {
    SUBMIT_FORM;
}
