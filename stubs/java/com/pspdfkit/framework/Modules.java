// Stand-in for the PDF SDK type com.pspdfkit.framework.Modules (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.fonts.Font;
import io.reactivex.Scheduler;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * Every static getter returns null, so a call chained on its result, such as
 * getFeatures().isRedactionAvailable(), throws NullPointerException; the nested classes' methods
 * return null, false, an empty list or do nothing.
 */
public class Modules {
    public static Modules.Analytics getAnalytics() { return null; }
    public static Modules.BitmapPool getBitmapPool() { return null; }
    public static Context getContext() { return null; }
    public static Object getCurrentActivity() { return null; }
    public static DocumentLoader getDocumentLoader() { return null; }
    public static Modules.Executors getExecutors() { return null; }
    public static Modules.Features getFeatures() { return null; }
    public static Modules.FontManager getFontManager() { return null; }
    public static Modules.Instance getInstance() { return null; }
    public static Modules.License getLicense() { return null; }
    public static Modules.LocalizationService getLocalizationService() { return null; }
    public static Modules.RenderCache getRenderCache() { return null; }
    public static Modules.RenderingPolicy getRenderingPolicy() { return null; }
    public static Modules.RetainedObjects getRetainedObjects() { return null; }
    public static Modules.SchedulerProvider getSchedulerProvider() { return null; }
    public static Modules.Schedulers getSchedulers() { return null; }
    public static Modules.FontManager getSystemFontManager() { return null; }
    public static Modules.ThreadPool getThreadPool() { return null; }
    public static Modules.ThreadUtils getThreadUtils() { return null; }
    public static Modules.Threading getThreading() { return null; }
    public static Modules.UpgradeStatus getUpgradeStatus() { return null; }
    public static class Analytics {
        public Modules.Analytics.Event event(String p0) { return null; }
        public static class Event {
            public Modules.Analytics.Event addAnnotationData(Annotation p0) { return null; }
            public void send() { }
        }
    }
    public static class BitmapPool {
        public Bitmap acquireBitmap() { return null; }
        public Object releaseBitmap(Bitmap p0) { return null; }
        public Object setBitmapSize(int p0, int p1) { return null; }
    }
    public static class Executors {
        public TaskExecutor createExecutor(String p0, int p1) { return null; }
    }
    public static class Features {
        public boolean areFormsEnabled(PdfConfiguration p0, PdfDocument p1) { return false; }
        public boolean isFormItemHighlightAvailable() { return false; }
        public boolean isRedactionAvailable() { return false; }
    }
    public static class FontManager {
        /**
         * The list comes from Collections.emptyList, which is immutable, so adding a font to it
         * throws UnsupportedOperationException.
         */
        public List<Font> getAvailableFonts() { return Collections.emptyList(); }
        public Font getFontByName(String p0) { return null; }
    }
    public static class Instance {
        public List<Font> getAvailableFonts() { return Collections.emptyList(); }
        public Font getFontByName(String p0) { return null; }
    }
    public static class License {
        public boolean hasDocumentEditor() { return false; }
    }
    public static class LocalizationService {
        public String getLocalizedQuantityString(Context p0, int p1, Locale p2, View p3, int p4, Object[] p5) { return null; }
        public String getLocalizedString(Context p0, int p1, Locale p2, View p3) { return null; }
        public String getLocalizedString(Context p0, int p1, Locale p2, View p3, Object[] p4) { return null; }
    }
    public static class RenderCache {
        public Object remove(Object p0) { return null; }
    }
    public static class RenderingPolicy {
        public void refresh() { }
    }
    public static class RetainedObjects {
        public <T> T getObject(Activity p0, Class<T> p1) { return null; }
    }
    public static class SchedulerProvider {
        public Scheduler getScheduler(int p0) { return null; }
    }
    public static class Schedulers {
        public Scheduler background() { return null; }
    }
    public static class ThreadPool {
        public Scheduler getScheduler(int p0) { return null; }
    }
    public static class ThreadUtils {
        public Scheduler getComputationScheduler() { return null; }
    }
    public static class Threading {
        public void execute(Runnable p0) { }
        public Executor getExecutor() { return null; }
        public Scheduler getScheduler(int p0) { return null; }
    }
    public static class UpgradeStatus {
        public boolean isFeatureEnabled() { return false; }
    }
}
