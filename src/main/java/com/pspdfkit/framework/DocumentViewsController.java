/*
 * Builds the PDF fragment's view tree from a layout, keeps it in a PdfViews bundle, tears it down
 * again, and lets callers put off view work until the views have been laid out. createViews
 * inflates the layout, initializes the DocumentView and adds a layout listener that pushes a
 * signal into pageReadySubject. runWhenReady and getDocumentViewAsync either act at once or
 * subscribe to that subject and deliver on the main thread. destroyViews completes the subject and
 * swaps in a fresh one, so later waits block until the next createViews has been laid out. Most
 * getters check views and return a default when there are no views yet or any more.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.transition.TransitionManager;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.framework.utilities.ThreadUtils;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.FormEditor;
import com.pspdfkit.framework.views.page.PageEditor;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.PdfPasswordView;
import com.pspdfkit.ui.audio.AudioModeManager;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * This class is responsible for creating and destroying the views of a {@link PdfFragment}.
 */
public final class DocumentViewsController {

    /**
     * Supplies the context and configuration, and is registered on the document view as both
     * document listener and scroll listener.
     */
    @NonNull private final PdfFragment pdfFragment;

    @NonNull private ResultCallback pageEditorFactory;
    @NonNull private FormEditorFactory formEditorFactory;
    /**
     * Optional injected factory; it must be set through setAnnotationViewsFactory before
     * createViews. When it is null, each createViews builds its own AnnotationViewManager.
     */
    @Nullable private AnnotationConverter annotationViewsFactory;
    @NonNull private final AudioModeManager audioModeManager;

    /**
     * Null before createViews and after destroyViews; package-visible, so other classes in the
     * package can read it directly.
     */
    @Nullable PdfViews views;

    @Nullable private Consumer<Throwable> errorHandler = null;
    /**
     * Kept even while no views exist, so that createViews can put the overlay back on a recreated
     * tree.
     */
    @Nullable private Drawable overlayDrawable;

    /**
     * -1 means no color has been applied yet, and getBackgroundColor then falls back to the light
     * gray color resource.
     */
    private int backgroundColor = -1;

    // The pageReadyEmitter is a subject that is acting as a synchronization lock. Once all Views
    // are created, we can notify the synchronization lock, which is allowing us to directly access
    // our views. If we created the views already, we can skip the series of synchronization protocol.
    private ReplaySubject<Integer> pageReadySubject;

    // Scheduler on which waiting for the views is subscribed.
    private Scheduler scheduler = Schedulers.single();

    /**
     * The editor factories are handed to the DocumentView on every createViews, so they live as
     * long as the controller and not just one view tree.
     */
    public DocumentViewsController(@NonNull PdfFragment pdfFragment, @NonNull ResultCallback pageEditorFactory,
                                   @NonNull FormEditorFactory formEditorFactory, @NonNull AudioModeManager audioModeManager) {
        this.pdfFragment = pdfFragment;
        // ReplaySubject replays its emitted signals to later subscribers, so a wait that starts
        // after layout still gets the ready signal at once; firstElement and firstOrError take
        // only the first one.
        this.pageReadySubject = ReplaySubject.create(1);
        this.pageEditorFactory = pageEditorFactory;
        this.formEditorFactory = formEditorFactory;
        this.audioModeManager = audioModeManager;
    }

    /**
     * Called when views are ready.
     */
    @FunctionalInterface
    public interface ViewsReadyCallback {
        /**
         * Receives the views that make up the bundle; runWhenReady calls it on the main thread.
         */
        void onViewsReady(@NonNull final FrameLayout rootLayout,
                          @NonNull final PdfPasswordView passwordView,
                          @NonNull final View annotationOverlayView,
                          @NonNull final DocumentView documentView);
    }

    /**
     * Must run while the fragment is attached, or it throws IllegalStateException. It returns the
     * inflated root, which has not been attached to the container because attachToRoot is false.
     */
    @NonNull
    public FrameLayout createViews(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container) {
        // Create a new PDF view bundle and send them back.
        final FrameLayout rootLayout = (FrameLayout) inflater.inflate(R.layout.pspdf__pdf_fragment, container, false);

        // These lookups fill the PdfViews bundle; the layout's error cross view is used as the
        // annotation overlay view.
        final ProgressBar loadingThrobber = (ProgressBar) rootLayout.findViewById(R.id.pspdf__fragment_throbber);
        final ProgressBar progressBar = (ProgressBar) rootLayout.findViewById(R.id.pspdf__fragment_progressbar);
        final View annotationOverlayView = rootLayout.findViewById(R.id.pspdf__fragment_error_cross);
        final PdfPasswordView passwordView = (PdfPasswordView) rootLayout.findViewById(R.id.pspdf__fragment_password_view);
        final ImageView imageView = (ImageView) rootLayout.findViewById(R.id.pspdf__fragment_loading_view);
        final DocumentView documentView = (DocumentView) rootLayout.findViewById(R.id.pspdf__document_view);

        final PdfFragment fragment = pdfFragment;
        final ResultCallback pageEditorFactory = this.pageEditorFactory;
        final FormEditorFactory formEditorFactory = this.formEditorFactory;
        final Context context = fragment.getContext();

        if (context == null) {
            throw new IllegalStateException("Can't create annotation views factory for fragment that is not attached to activity.");
        }
        // An injected factory takes precedence; otherwise a new AnnotationViewManager is built for
        // this view tree.
        final AnnotationConverter annotationViewsFactory = this.annotationViewsFactory != null ? this.annotationViewsFactory
            : new AnnotationViewManager(context, fragment, fragment.getConfiguration());
        documentView.initialize(fragment, pageEditorFactory, formEditorFactory, annotationViewsFactory, audioModeManager);
        documentView.setDocumentListener(fragment);
        documentView.setDocumentScrollListener(fragment);
        // views is assigned before the layout listener is added, so notifyPageReady and
        // loadDocumentView always find a bundle once the signal arrives.
        this.views = new PdfViews(rootLayout, documentView, annotationOverlayView, passwordView, loadingThrobber, progressBar, imageView);

        // A null drawable hides the throbber, the default drawable leaves the one from the layout
        // in place, and any other resource replaces the indeterminate drawable.
        @DrawableRes
        Integer loadingProgressDrawable = fragment.getConfiguration().getLoadingProgressDrawable();

        if (this.views.loadingThrobber != null) {
            Integer progressIndicator = loadingProgressDrawable;

            if (progressIndicator == null) {
                this.views.loadingThrobber.setVisibility(View.GONE);
            } else if (!progressIndicator.equals(PdfConfiguration.DEFAULT_LOADING_PROGRESS_DRAWABLE)) {
                Drawable drawable = AppCompatResources.getDrawable(inflater.getContext(), progressIndicator);
                this.views.loadingThrobber.setIndeterminateDrawable(drawable);
            }
        }

        // Notify all waiting threads when the page is ready.
        CommonUtils.addGlobalLayoutListener(this.views.documentView, this::notifyPageReady);

        // Restore the overlay drawable if it was previously set.
        if (overlayDrawable != null) {
            // Now that views exists, this call also shows the image view and registers the
            // listener that clears the overlay after rendering.
            setOverlayDrawable(overlayDrawable);
        }

        return this.views.rootLayout;
    }

    /**
     * The emitted value 0 carries no meaning; only the arrival of a signal matters to subscribers.
     */
    private void notifyPageReady() {
        pageReadySubject.onNext(0);
    }

    /**
     * Order matters: the subject is reset first, then listeners, then the view's resources, and
     * only then is the bundle dropped.
     */
    public void destroyViews() {
        // Safety check here. Should never happen.
        if (this.views == null) {
            return;
        }

        // Reset the lock for sync.
        pageReadySubject.onComplete();
        // Completing the old subject ends pending waits without a value: a firstOrError waiter
        // gets NoSuchElementException and a firstElement waiter completes empty. The fresh subject
        // makes hasViewsReady false until the next layout.
        pageReadySubject = ReplaySubject.create(1);

        // Reset listener.
        this.views.documentView.getAnnotationListeners().clear();

        // Cleanup all resources held by the document view.
        this.views.documentView.release();

        // Delete all views.
        this.views.rootLayout.removeAllViews();

        // Pull the reference off.
        this.views = null;
    }

    /**
     * Clears the overlay drawable.
     */
    private void clearOverlayDrawable() {
        // Passing null hides the image view and also forgets the stored drawable, so it is not put
        // back on recreation.
        setOverlayDrawable(null);
    }

    @Nullable
    public AnnotationTool getActiveAnnotationTool() {
        return views != null ? views.documentView.getActiveAnnotationTool() : null;
    }

    @Nullable
    public AnnotationToolVariant getActiveAnnotationToolVariant() {
        return views != null ? views.documentView.getActiveAnnotationToolVariant() : null;
    }

    /**
     * The fallback needs the fragment's context, because the color is resolved from resources on
     * every call.
     */
    public int getBackgroundColor() {
        if (backgroundColor == -1) {
            Context context = pdfFragment.getContext();
            return ContextCompat.getColor(context, R.color.pspdf__color_gray_light);
        }
        return backgroundColor;
    }

    @Nullable
    public AnnotationPreferences getAnnotationPreferences() {
        return views != null ? views.documentView.getAnnotationPreferences() : null;
    }

    /**
     * The bar stores progress as an integer out of 1000 (see applyLoadingProgress), so 420 reads
     * back as 0.42; without a bar it reports 1, meaning fully loaded.
     */
    public double getLoadingProgress() {
        if (views != null && views.progressBar != null) {
            return views.progressBar.getProgress() / 1000.0;
        }
        return 1;
    }

    @Nullable
    public DocumentView getDocumentView() {
        return views != null ? views.documentView : null;
    }

    /**
     * Returns the document view wrapped in a single. This Single completes (onSuccess) once the
     * views have been created and laid out.
     *
     * @return Single with the DocumentView wrapped in it.
     */
    @NonNull
    public Single<DocumentView> getDocumentViewAsync() {
        // If the views are already created, we can skip the next steps. We can instantly return the views.
        if (this.views != null) {
            // Fast path: the bundle already exists, so there is no need to wait for a layout
            // signal.
            return Single.just(this.views.documentView);
        }

        // The scheduler field is read once here, so the chain below is built with one consistent
        // scheduler.
        Scheduler scheduler = this.scheduler;

        // This is our typical deferred return, basically our synchronization lock.
        final Single<DocumentView> view = pageReadySubject.firstOrError()
            .subscribeOn(scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .map(this::loadDocumentView);

        return view;
    }

    @NonNull
    public List<MediaContentState> getMediaContentStates() {
        return views != null ? views.documentView.getMediaContentStates() : new ArrayList<>();
    }

    /**
     * -1 stands for no current page while no views exist.
     */
    public int getPage() {
        return views != null ? views.documentView.getPage() : -1;
    }

    /**
     * Returns the scroll position of the given page.
     *
     * @param page page whose position to retrieve.
     * @return position of the given page or -1 if views are not yet ready.
     */
    public int getPageScrollPosition(int page) {
        if (views == null) {
            return -1;
        }

        return views.documentView.getPageScrollPosition(page);
    }

    /**
     * Returns a neutral zoom of 1 when there are no views.
     */
    public float getPageZoom(int page) {
        return views != null ? views.documentView.getZoomScale(page) : 1.f;
    }

    /**
     * Without views it returns null and leaves output untouched, so callers must check the result
     * rather than output.
     */
    public Matrix getPageMatrix(int pageIndex, @NonNull Matrix output, boolean clipToPage) {
        return views != null ? views.documentView.getPageMatrix(pageIndex, output, clipToPage) : null;
    }

    @Nullable
    public PdfPasswordView getPasswordView() {
        return views != null ? views.passwordView : null;
    }

    @NonNull
    public List<Annotation> getSelectedAnnotations() {
        return views != null ? views.documentView.getSelectedAnnotations() : Collections.<Annotation>emptyList();
    }

    @Nullable
    public FormElement getSelectedFormElement() {
        return views != null ? views.documentView.getSelectedFormElement() : null;
    }

    @Nullable
    public TextSelection getTextSelection() {
        return views != null ? views.documentView.getTextSelection() : null;
    }

    @Nullable
    public ViewStateTracker.ZoomRequest getViewState() {
        return views != null ? views.documentView.getViewState() : null;
    }

    @NonNull
    public List<Integer> getVisiblePages() {
        return views != null ? views.documentView.getVisiblePages() : new ArrayList<>();
    }

    /**
     * True once any layout signal has reached the current subject; it turns false again after
     * destroyViews.
     */
    public boolean hasViewsReady() {
        return pageReadySubject.hasValue();
    }

    public boolean isRectVisible(@NonNull RectF textRect, int pageIndex) {
        return views != null && views.documentView.isRectVisible(textRect, pageIndex);
    }

    /**
     * Reports done when there is nothing to render, so waiting on this never stalls without views.
     */
    public boolean isRenderingDone() {
        return views == null || views.documentView.isRenderingDone();
    }

    public boolean isScrolling() {
        return views != null && views.documentView.isScrolling();
    }

    public boolean isZooming() {
        return views != null && views.documentView.isZooming();
    }

    /**
     * Animates the loading views once the views are ready.
     */
    public void hideLoadingViews() {
        // Deferred through runWhenReady, so calling this before layout only queues the animation.
        runWhenReady(((rootLayout, passwordView, annotationOverlayView, documentView) -> {
            // Scale out the loading throbber and scale in the progress bar.
            animateProgressOut(rootLayout, passwordView, annotationOverlayView, documentView);
        }));
    }

    private void animateProgressOut(@NonNull FrameLayout rootLayout,
                                    @NonNull PdfPasswordView passwordView,
                                    @NonNull View annotationOverlayView,
                                    @NonNull DocumentView documentView) {
        // Both bars are needed: the throbber shrinks to zero while the progress bar grows
        // horizontally to full width with an overshoot.
        if (views != null && views.progressBar != null) {
            final ProgressBar loadingThrobber = views.loadingThrobber;
            if (loadingThrobber != null) {
                ViewCompat.animate(loadingThrobber).scaleX(0.0f).scaleY(0.0f).setInterpolator(new AccelerateDecelerateInterpolator());
                ViewCompat.animate(views.progressBar).scaleX(1.0f).setInterpolator(new OvershootInterpolator());
            }
        }
    }

    /**
     * Applies the given loading progress (0 to 1) to the progress bar.
     */
    private void applyLoadingProgress(double progress, @NonNull FrameLayout rootLayout, @NonNull PdfPasswordView passwordView, @NonNull View annotationOverlayView, @NonNull DocumentView documentView) {
        // Progress from 0 to 1 is scaled to an integer out of 1000, with the cast truncating; for
        // example 0.2567 becomes 256.
        if (views != null && views.progressBar != null) {
            views.progressBar.setMax(1000);
            views.progressBar.setProgress((int) (progress * 1000.0));
        }
    }

    /**
     * Returns the {@link DocumentView} of the created views.
     */
    private DocumentView loadDocumentView(Integer integer) throws Exception {
        // Used as the map step once the ready signal has arrived on the main thread; the integer
        // value itself is ignored.
        return views.documentView;
    }

    @Nullable
    private PageLayout getPageLayout(int pageIndex) {
        // A negative index, missing views or a view with no document loaded all yield null, which
        // the editor getters below pass on.
        if (pageIndex < 0 || views == null || views.documentView.getDocument() == null) return null;
        return views.documentView.getPageLayout(pageIndex);
    }

    @Nullable
    public PageEditor getPageEditor(int pageIndex) {
        PageLayout pageLayout = getPageLayout(pageIndex);
        if (pageLayout == null) {
            return null;
        }
        return pageLayout.getPageEditor();
    }

    @Nullable
    public FormEditor getFormEditor(int pageIndex) {
        PageLayout pageLayout = getPageLayout(pageIndex);
        if (pageLayout == null) {
            return null;
        }
        return pageLayout.getFormEditor();
    }

    private void applyProgressVisibility(int progressVisibility, @NonNull FrameLayout rootLayout, @NonNull PdfPasswordView passwordView, @NonNull View annotationOverlayView, @NonNull DocumentView documentView) {
        if (views != null && views.loadingThrobber != null) {
            views.loadingThrobber.setVisibility(progressVisibility);
        }
    }

    /**
     * Static because it only touches the DocumentView passed by the ready callback.
     */
    private static void applyZoomingEnabled(boolean zoomingEnabled, @NonNull FrameLayout rootLayout, @NonNull PdfPasswordView passwordView, @NonNull View annotationOverlayView, @NonNull DocumentView documentView) {
        documentView.setZoomingEnabled(zoomingEnabled);
    }

    private static void applyScrollingEnabled(boolean scrollingEnabled, @NonNull FrameLayout rootLayout, @NonNull PdfPasswordView passwordView, @NonNull View annotationOverlayView, @NonNull DocumentView documentView) {
        documentView.setScrollingEnabled(scrollingEnabled);
    }

    /** Sets the background color of the root layout and remembers it. */
    private void applyBackgroundColor(@ColorInt int color, @NonNull FrameLayout rootLayout, @NonNull PdfPasswordView passwordView, @NonNull View annotationOverlayView, @NonNull DocumentView documentView) {
        // The color is remembered only when it was actually applied to a live root layout.
        if (views != null) {
            views.rootLayout.setBackgroundColor(color);
            backgroundColor = color;
        }
    }

    /**
     * Hides the progress bar with a transition.
     */
    private void hideProgressViews(@NonNull FrameLayout rootLayout,
                                   @NonNull PdfPasswordView passwordView,
                                   @NonNull View annotationOverlayView,
                                   @NonNull DocumentView documentView) {
        if (views != null && views.progressBar != null) {
            // The transition starts on the bar's parent so that the GONE change animates and
            // sibling views move smoothly.
            TransitionManager.beginDelayedTransition((ViewGroup) views.progressBar.getParent());
            views.progressBar.setVisibility(View.GONE);
        }
    }

    public boolean isDocumentScrollable() {
        return views != null && views.documentView.isDocumentScrollable();
    }

    public void runWhenReady(@NonNull ViewsReadyCallback callback) {
        // We simply forward it to the overloaded method without forcing the call to be deferred.
        runWhenReady(callback, false);
    }

    /**
     * The fast path needs all four conditions. Views must exist, no forced deferral may be
     * requested, nothing may already be waiting on the subject (so a new callback cannot overtake
     * queued ones), and the caller must be on the main thread. Otherwise the callback is
     * subscribed, and a signal that was already replayed still triggers it after the thread hop.
     */
    public void runWhenReady(@NonNull ViewsReadyCallback callback, boolean forceFuture) {
        // The handler is captured now and passed to ResultObserver, so later changes to the field
        // do not affect this subscription.
        final Consumer oldErrorHandler = this.errorHandler;

        if (views != null && !forceFuture &&
            !pageReadySubject.hasObservers() && ThreadUtils.isMainThread()) {
            // Fast path - views are ready, so we can run the callback right away.
            callback.onViewsReady(views.rootLayout, views.passwordView, views.annotationOverlayView,
                views.documentView);
        } else {
            // Slow path - we must wait for the views to be ready.
            pageReadySubject.firstElement().
                subscribeOn(scheduler).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeWith(new ResultObserver(this, callback, oldErrorHandler));
        }
    }

    /**
     * Only valid before createViews, because createViews reads the factory once while it builds
     * the document view.
     */
    public void setAnnotationViewsFactory(@NonNull AnnotationConverter factory) {
        if (views != null) {
            throw new IllegalStateException(
                    "Custom annotation views factory must be injected before calling " +
                            "createViews()");
        }
        annotationViewsFactory = factory;
    }

    public void runWithLayoutRefresh() {
        // Deferred until the views are ready; its only effect is hiding the progress bar with a
        // transition.
        runWhenReady((rootLayout, passwordView, annotationOverlayView, documentView) -> {
            hideProgressViews(rootLayout, passwordView, annotationOverlayView, documentView);
        });
    }

    public void runWithPageColor(@ColorInt final int color) {
        // Deferred so that a color set before layout is still applied once the root layout exists.
        runWhenReady((rootLayout, passwordView, annotationOverlayView, documentView) -> {
            applyBackgroundColor(color, rootLayout, passwordView, annotationOverlayView, documentView);
        });
    }

    public void setLoadingThrobberVisibility(final int visibility) {
        runWhenReady((rootLayout, passwordView, annotationOverlayView, documentView) -> {
            applyProgressVisibility(visibility, rootLayout, passwordView, annotationOverlayView, documentView);
        });
    }

    public void setLoadingProgress(final double progress) {
        runWhenReady((rootLayout, passwordView, annotationOverlayView, documentView) -> {
            applyLoadingProgress(progress, rootLayout, passwordView, annotationOverlayView, documentView);
        });
    }

    /**
     * Not deferred: the states are dropped silently when no views exist.
     */
    public void setMediaContentStates(@NonNull List<MediaContentState> mediaContentStates) {
        if (views != null) {
            views.documentView.setMediaContentStates(mediaContentStates);
        }
    }

    /**
     * The drawable is always remembered. With views present it also toggles the image view, and a
     * non-null drawable registers a listener that removes the overlay once the visible pages have
     * rendered.
     */
    public void setOverlayDrawable(@Nullable Drawable drawable) {
        if (views != null) {
            // Keep reference to drawable for recreating views.
            overlayDrawable = drawable;
            views.imageView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
            views.imageView.setImageDrawable(drawable);
            if (drawable != null) {
                // Alright, set a listener so we get notified once we have some rendered content below the overlay.
                views.documentView.setOnVisiblePagesRenderedListener(() -> clearPageRenderedListener());
            }
        } else {
            // Keep reference to drawable for recreating views.
            overlayDrawable = drawable;
        }
    }

    private void clearPageRenderedListener() {
        // Clearing is posted to the next animation frame, and the listener is unset so that the
        // overlay is removed only once for this drawable.
        views.documentView.postOnAnimation(this::clearOverlayDrawable);
        views.documentView.setOnVisiblePagesRenderedListener(null);
    }

    /**
     * Requires an existing bundle; the field is mutable so the password view can be swapped after
     * createViews.
     */
    public void setPasswordView(@NonNull PdfPasswordView passwordView) {
        views.passwordView = passwordView;
    }

    public void setScrollingEnabled(final boolean enabled) {
        runWhenReady((rootLayout, passwordView, annotationOverlayView, documentView) -> {
            applyScrollingEnabled(enabled, rootLayout, passwordView, annotationOverlayView, documentView);
        });
    }

    public void setZoomingEnabled(final boolean enabled) {
        runWhenReady((rootLayout, passwordView, annotationOverlayView, documentView) -> {
            applyZoomingEnabled(enabled, rootLayout, passwordView, annotationOverlayView, documentView);
        });
    }

    /**
     * Holds one inflated view tree; everything is final except passwordView, which setPasswordView
     * replaces.
     */
    static class PdfViews {
        final DocumentView documentView;
        final View annotationOverlayView;
        PdfPasswordView passwordView;
        final ProgressBar loadingThrobber;
        final ProgressBar progressBar;
        final FrameLayout rootLayout;
        final ImageView imageView;

        PdfViews(@NonNull FrameLayout rootLayout,
                 @NonNull DocumentView documentView,
                 @NonNull View annotationOverlayView,
                 @NonNull PdfPasswordView passwordView,
                 @NonNull ProgressBar loadingThrobber,
                 @NonNull ProgressBar progressBar,
                 @NonNull ImageView imageView) {

            this.documentView = documentView;
            this.annotationOverlayView = annotationOverlayView;
            this.passwordView = passwordView;
            this.loadingThrobber = loadingThrobber;
            this.progressBar = progressBar;
            this.rootLayout = rootLayout;
            this.imageView = imageView;
        }
    }
}
