package com.pspdfkit.framework.utilities;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

public class ResettableProcessor<T> {

    private volatile FlowableProcessor<T> processor;

    public ResettableProcessor() {
            // Serialized so onNext may be called from several threads without breaking the
            // Reactive Streams ordering rules.
            processor = PublishProcessor.<T>create().toSerialized();
    }

    public void publish(final T data) {
        // After complete, items go to the finished processor and are dropped until asFlowable
        // replaces it.
        processor.onNext(data);
    }

    /**
     * Returns currently used processor as Flowable. If processor is in completed or failed state when
     * this method is called it will reinitialize it and then return the Flowable.
     */
    public Flowable<T> asFlowable() {
        synchronized (this) {
            // Only new subscribers get the fresh processor; existing ones stay on the terminated
            // one.
            if (processor.hasComplete() || processor.hasThrowable()) {
                processor = PublishProcessor.<T>create().toSerialized();
            }
            // Each call wraps the processor in a new unbounded buffer, so slow subscribers never
            // miss items.
            return processor.onBackpressureBuffer();
        }
    }

    public void complete() {
        processor.onComplete();
    }
}
