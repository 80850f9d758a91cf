package com.pspdfkit.framework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.ActionSender;

/**
 * Typed by the Action subclass it handles, so executeAction receives that type without a cast.
 */
public interface ActionExecutor<T extends Action> {

    /**
     * Performs the user supplied action in the given sender context.
     *
     * @param action the action to perform
     * @param sender the sender of the action
     * @return true if the action was handled, false otherwise
     */
    boolean executeAction(@NonNull T action, @Nullable ActionSender sender);

}
