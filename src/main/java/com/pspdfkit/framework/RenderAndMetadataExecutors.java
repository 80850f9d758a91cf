package com.pspdfkit.framework;

import com.pspdfkit.framework.jni.NativeDocumentProvider;

/**
 * Holds the pair of executors used for rendering and for loading metadata.
 */
public class RenderAndMetadataExecutors {
    /**
     * Executor used for rendering.
     */
    final TaskExecutor renderExecutor;

    /**
     * Single-threaded executor used for loading metadata.
     */
    final TaskExecutor metadataExecutor;

    public RenderAndMetadataExecutors(boolean backgroundThreadRendering) {
        // At least one render thread, even if the default count is 0 or negative. Without
        // background rendering it is always exactly 1.
        final int threadQueueLength = backgroundThreadRendering ? Math.max(NativeDocumentProvider.getDefaultMaximumAlternateDocuments(), 1) : 1;
        // Use several render threads only when background rendering is enabled.
        renderExecutor = Modules.getExecutors().createExecutor("pspdfkit-render", threadQueueLength);

        // A single thread, so metadata tasks run one after another.
        metadataExecutor = Modules.getExecutors().createExecutor("pspdfkit-metadata", 1);
    }

    @Override
    protected void finalize() throws Throwable {
        // Both executors are shut down only when this object is garbage-collected.
        renderExecutor.shutdown();
        metadataExecutor.shutdown();
        super.finalize();
    }
}
