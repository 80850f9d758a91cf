/*
 * A shared no-op Throwable consumer, reached through INSTANCE, that discards every error passed to
 * it.
 */
package com.pspdfkit.framework;

import io.reactivex.functions.Consumer;

final class IgnoreErrorConsumer<T> implements Consumer<Throwable> {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer<>();

    @Override
    public void accept(Throwable throwable) {
    }
}
