/*
 * Receives a result holder from a reactive stream and installs it on the owner. It does this only
 * while the owner still has a holder, then attaches and releases the owner and runs the optional
 * completion callback.
 */
package com.pspdfkit.framework;

import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class CompletionConsumer<T> implements Consumer {
    final ConsumerOwner owner;
    final Function0 onDone;

    @Override
    public void accept(Object value) {
        ResultHolder holder = (ResultHolder) value;
        // When the owner's holder is already null, the new value is dropped and onDone does not
        // run.
        if (ConsumerOwner.getResultHolder(owner) != null) {
            ConsumerOwner.setResultHolder(owner, holder);
            holder.attach(owner);
            ConsumerOwner.release(owner);
            Function0 onDone = this.onDone;
            if (onDone != null) {
                Unit unit = (Unit) onDone.invoke();
            }
        }

    }

    CompletionConsumer(ConsumerOwner owner, Function0 onDone) {
        this.owner = owner;
        this.onDone = onDone;
    }
}
