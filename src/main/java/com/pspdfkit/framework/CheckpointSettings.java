/*
 * Holds three immutable values for tracking document checkpoints: maximum age, store name and
 * cleanup interval. The nested builder creates an instance from its default values.
 */
package com.pspdfkit.framework;

import androidx.annotation.NonNull;

/**
 * Defines runtime settings for tracking document checkpoints.
 */
public class CheckpointSettings {

    public final long maxAgeMillis;
    public final String storeName;
    public final long cleanupIntervalMillis;

    CheckpointSettings(long maxAgeMillis, String storeName, long cleanupIntervalMillis) {
        this.maxAgeMillis = maxAgeMillis;
        this.storeName = storeName;
        this.cleanupIntervalMillis = cleanupIntervalMillis;
    }

    public static class CheckpointSettingsBuilder {

        /**
         * 7 days × 24 h × 3600 s × 1000 ms = 604,800,000 ms.
         */
        private long maxAgeMillis = 604800000L; //1 week
        private String storeName = "PSPDFDocumentCheckpoints";
        /**
         * 30,000 ms, that is 30 seconds.
         */
        private long cleanupIntervalMillis = 30000L;

        @NonNull
        public CheckpointSettings build() {
            return new CheckpointSettings(maxAgeMillis, storeName, cleanupIntervalMillis);
        }
    }
}
