package com.pspdfkit.framework;

import androidx.annotation.NonNull;

/**
 * The exception that is thrown when rendering of the page has been cancelled.
 */
public class RenderCancelledException extends Exception {

    /**
     * Constructs new render cancelled exception with the given details.
     */
    public RenderCancelledException(@NonNull PageRenderParams params) {
        // The message carries the page index, for example "Rendering of page 3 was cancelled."
        super(MessageBuilder.create("Rendering of page ").append(params.pageIndex).append(" was cancelled.").toString());
    }
}
