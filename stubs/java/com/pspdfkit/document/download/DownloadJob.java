// Stand-in for the PDF SDK type com.pspdfkit.document.download.DownloadJob: copies the request's source into its
// output file on a background thread and reports to the listener on the main thread.
package com.pspdfkit.document.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadJob {
    public interface ProgressListener {
        void onProgress(Progress progress);
        void onComplete(File output);
        void onError(Throwable exception);
    }

    public static class ProgressListenerAdapter implements ProgressListener {
        @Override public void onProgress(Progress progress) { }
        @Override public void onComplete(File output) { }
        @Override public void onError(Throwable exception) { }
    }

    private final DownloadRequest request;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressListener listener;
    private ProgressListener deliveredTo;
    private boolean done;
    private File result;
    private Throwable error;

    private DownloadJob(DownloadRequest request) { this.request = request; }

    public static DownloadJob startDownload(DownloadRequest request) {
        DownloadJob job = new DownloadJob(request);
        File out = request.outputFile;
        if (out.exists() && !request.overwriteExisting) {
            job.finish(out, null);
        } else {
            new Thread(job::download, "DownloadJob").start();
        }
        return job;
    }

    public DownloadRequest getRequest() { return request; }

    public synchronized boolean isComplete() { return done; }

    /** Sets the listener; a job that already ended reports its result to the new listener too. */
    public void setProgressListener(ProgressListener listener) {
        synchronized (this) {
            this.listener = listener;
            if (!done || listener == null) return;
        }
        mainHandler.post(() -> deliver(listener));
    }

    private void download() {
        File out = request.outputFile;
        File parent = out.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        long total = request.source.getLength();
        long received = 0;
        try (InputStream in = request.source.open(); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
                received += n;
                progress(new Progress(received, total));
            }
        } catch (IOException | RuntimeException e) {
            finish(null, e);
            return;
        }
        finish(out, null);
    }

    private void progress(Progress p) {
        mainHandler.post(() -> {
            ProgressListener l;
            synchronized (DownloadJob.this) { l = listener; }
            if (l != null) l.onProgress(p);
        });
    }

    private void finish(File file, Throwable t) {
        synchronized (this) { done = true; result = file; error = t; }
        mainHandler.post(() -> {
            ProgressListener l;
            synchronized (DownloadJob.this) { l = listener; }
            if (l != null) deliver(l);
        });
    }

    /** Reports the end of the job once to each listener. */
    private void deliver(ProgressListener l) {
        File r; Throwable e;
        synchronized (this) {
            if (deliveredTo == l) return;
            deliveredTo = l; r = result; e = error;
        }
        if (e != null) l.onError(e); else l.onComplete(r);
    }
}
