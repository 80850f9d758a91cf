/*
 * Collects changes only between beginBatch and flush, and then hands them to the sink as one
 * result: the change itself if there was exactly one, otherwise a ChangeBatch of all of them.
 */
package com.pspdfkit.framework;

import java.util.ArrayList;
import java.util.List;

public abstract class BatchedUpdateQueue<T extends PendingChange> {

    private final ResultCallback sink;
    private boolean batching = false;
    protected List<T> pending = new ArrayList<>();

    protected BatchedUpdateQueue(ResultCallback sink) {
        this.sink = sink;
    }

    public void beginBatch() {
        batching = true;
    }

    public void flush() {
        batching = false;
        if (pending.size() == 0) return;

        sink.onResult(pending.size() == 1 ? pending.get(0) : new ChangeBatch(pending));

        // A fresh list is assigned, so later changes are not added to the list the sink just
        // received.
        pending = new ArrayList<>();
    }

    protected void enqueue(T change) {
        // Changes enqueued outside a batch are dropped and never delivered.
        if (!batching) return;

        pending.add(change);
    }
}
