// Stand-in for the PDF SDK type com.pspdfkit.annotations.actions.NamedAction (only what the app and the SDK copy call).
package com.pspdfkit.annotations.actions;

public class NamedAction extends Action {
    public NamedAction.NamedActionType getNamedActionType() { return null; }
    public enum NamedActionType {
        ;
    }
}
