/*
 * Defers loading a stamp image from the stored context and URI until call runs; an IOException
 * from the loader passes straight to the caller.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Callable is implemented raw, without V, so call returns Object and callers must cast the result.
 */
final class ContextUriCallable<V> implements Callable {

    final Context context;

    final Uri uri;

    ContextUriCallable(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public Object call() throws IOException {
        // 0 and mask 4: the third argument falls back to its default value.
        return StampImageLoader.Companion.loadImage$default(StampImageLoader.Companion, context, uri, 0, 4);
    }
}
