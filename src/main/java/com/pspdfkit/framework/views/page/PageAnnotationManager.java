/*
 * Decides, for one page, whether each annotation is drawn into the page bitmap or shown as a
 * separate view inside the DragListener child view, and keeps both in step. The bound PageState is
 * the shared state: it holds per-annotation and per-type render exclusions, and every path that
 * changes an annotation's view ownership flips its exclusion in the same step. bindPage2 must run
 * before any method that reads the state; otherwise getState throws IllegalStateException. Changes
 * that alter the render go through refreshPage. It chains waiting for pending view updates,
 * background render preparation, listener notification, a page re-render and finally the caller's
 * callback. All subscriptions live in one CompositeDisposable that recycle clears.
 */
package com.pspdfkit.framework.views.page;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.framework.AnnotationConverter;
import com.pspdfkit.framework.AnnotationModel;
import com.pspdfkit.framework.AnnotationTypeSets;
import com.pspdfkit.framework.DocumentLoader;
import com.pspdfkit.framework.Modules;
import com.pspdfkit.framework.PageRenderer;
import com.pspdfkit.framework.PoolableView;
import com.pspdfkit.framework.utilities.AnnotationUtils;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageAnnotationManager implements PoolableView {

    @NonNull private final PageLayout pageLayout;
    /**
     * Types in this set count as ignored in isIgnored and are excluded from the page render on
     * every run of updateTypeVisibility.
     */
    @NonNull private final EnumSet<AnnotationType> configuredTypes;
    /**
     * Child view that hosts the separate annotation views; bindPage2 attaches it to pageLayout and
     * recycle removes it.
     */
    @NonNull final DragListener pageView;
    @NonNull private final AnnotationConverter viewFactory;

    /**
     * Filled only by addAnnotation, which skips duplicates; membership makes isIgnored true, so
     * these annotations are kept out of the render.
     */
    private final List<Annotation> addedAnnotations = new ArrayList<>();

    /**
     * Views handed out by getOrCreateView; they are given back to viewFactory through register in
     * recycle and removeAnnotationView.
     */
    private List<AnnotationModel> annotationViews = new ArrayList<>();

    // Annotation types that are enabled on this page.
    @NonNull private final EnumSet<AnnotationType> enabledTypes = EnumSet.noneOf(AnnotationType.class);

    /**
     * Lists are created lazily by getAnnotationsFor and then mutated in place, so callers may
     * compare a passed list with the stored one by identity.
     */
    @NonNull private final Map<AnnotationSource, List<Annotation>> annotationsBySource = new HashMap<>();
    /**
     * Index 0 is the top of the stack, since getOrCreateView moves annotations there; any
     * annotation in this list makes needsOwnView return false.
     */
    @NonNull private final List<Annotation> orderedAnnotations = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Latest annotation load started by updateTypeVisibility; removing it from the
     * CompositeDisposable disposes it, so a new call cancels the previous load.
     */
    @Nullable private Disposable pendingSubscription;
    @Nullable private PageLayout.PageState state;
    /**
     * Set by show and onAnnotationAdded and cleared by recycle; while false, added fragments use
     * the add flag and loaded views are set as display-only.
     */
    private boolean dirty = false;

    /**
     * USER holds the list replaced by setAnnotations; INTERNAL holds annotations added by
     * selectAnnotation and removed by showAnnotation.
     */
    private enum AnnotationSource {
        USER, INTERNAL
    }

    PageAnnotationManager(@NonNull PageLayout pageLayout, @NonNull PdfConfiguration configuration,
                          @NonNull AnnotationConverter annotationViewFactory) {
        this.pageLayout = pageLayout;
        this.configuredTypes = CommonUtils.getSupportedAnnotationTypes(configuration);
        this.viewFactory = annotationViewFactory;
        // Starts from the same default types that recycle restores.
        this.enabledTypes.addAll(AnnotationTypeSets.defaultEnabledTypes);
        this.pageView = new DragListener(pageLayout, this);
    }

    private boolean isIgnored(@NonNull Annotation annotation) {
        return configuredTypes.contains(annotation.getType()) || addedAnnotations.contains(annotation);
    }

    /**
     * Makes sure annotation is rendered properly on the page.
     *
     * @param annotation annotation to be synchronized with the page state
     * @return true if page has to be updated
     */
    private boolean syncAnnotationState(@NonNull Annotation annotation) {
        // Moves the annotation between excluded and included in the page state. It returns true
        // only when its state actually changed. For example, an annotation that is not ignored,
        // does not need its own view and is currently excluded gets included, and the method
        // returns true.
        PageLayout.PageState state = this.getState();
        if (isIgnored(annotation) || needsOwnView(annotation)) {
            if (!state.isAnnotationExcluded(annotation)) {
                state.excludeAnnotation(annotation);
                return true;
            }
        } else if (state.isAnnotationExcluded(annotation)) {
            state.includeAnnotation(annotation);
            return true;
        }
        return false;
    }

    /**
     * Must run before any method that calls getState. It stores the state and listener, then
     * starts the first annotation load through updateTypeVisibility.
     */
    void bindPage2(@NonNull PageLayout.PageState state, @NonNull PageUpdateListener listener) {
        this.listener = listener;
        this.state = state;
        // The view stays hidden until the page is shown.
        pageView.setVisibility(View.INVISIBLE);
        // An Android view can have only one parent, so the shared page view is detached from any
        // previous layout before addView.
        if (pageView.getParent() instanceof ViewGroup) {
            ((ViewGroup) pageView.getParent()).removeView(pageView);
        }
        pageLayout.addView(pageView);

        updateTypeVisibility();
    }

    @Nullable private PageUpdateListener listener;

    /**
     * Replaces the user annotations shown on this page.
     *
     * @param annotations The annotations to be shown on this page.
     * @param animate     If true the page is refreshed right away.
     */
    public void setAnnotations(@NonNull List<Annotation> annotations, boolean animate) {
        List<Annotation> userAnnotations = getAnnotationsFor(AnnotationSource.USER);
        List<Annotation> supportedAnnotations = AnnotationTypeSets.filterSupportedAnnotations(annotations);

        // If the filtered list equals the current user list, nothing changes and no refresh runs.
        if (userAnnotations.equals(supportedAnnotations)) {
            return;
        }

        if (!userAnnotations.isEmpty()) {
            // The stored list itself is passed, so detachAnnotations takes its copy-and-clear
            // branch and does not iterate a list it is modifying.
            detachAnnotations(AnnotationSource.USER, userAnnotations, false, null);
        }

        // Fragments are added with the add flag set only while the page is not yet dirty; the
        // refresh is left to the animate branch below.
        changeAnnotationsInternal(AnnotationSource.USER, supportedAnnotations, !dirty, false, null);

        if (animate) {
            refreshPage(dirty, false, true, null);
        }
    }

    /**
     * Remove annotation added with addAnnotation function.
     */
    public void removeAnnotation(@NonNull Annotation annotation) {
        // Only annotations registered through addAnnotation are undone here, mirroring that
        // method's two branches.
        if (!addedAnnotations.contains(annotation)) {
            return;
        }

        addedAnnotations.remove(annotation);
        if (needsOwnView(annotation)) {
            pageView.removeAnnotation(annotation);
        } else {
            getState().includeAnnotation(annotation);
        }
    }

    /**
     * Returns the view for the specified annotation, creating a new one if the page view has none.
     *
     * @param annotation The annotation who's rendered counterpart you want to obtain.
     */
    @NonNull
    public AnnotationModel getOrCreateView(@NonNull Annotation annotation) {
        // Find the view for the annotation first, and if we can't find it, create a new one.
        AnnotationModel view = pageView.obtainView(annotation);
        // If the page view has no view for the annotation, a new one comes from the factory;
        // either way it is tracked in annotationViews once.
        if (view == null) {
            view = viewFactory.convert(annotation);
        }
        if (!annotationViews.contains(view)) {
            annotationViews.add(view);
        }

        // Bring the view for this annotation to the top of the ordered list.
        if (orderedAnnotations.contains(annotation)) {
            // Only annotations already in the stack are moved to the top; others are not added
            // here.
            orderedAnnotations.remove(annotation);
            orderedAnnotations.add(0, annotation);
        }

        return view;
    }

    @Nullable
    public AnnotationModel findView(@NonNull Annotation annotation) {
        // The page view is asked first, then views handed out by getOrCreateView are matched by
        // identity, not equals.
        AnnotationModel model = pageView.findView(annotation);
        if (model != null) {
            return model;
        }
        for (AnnotationModel view : annotationViews) {
            if (annotation == view.getAnnotation()) {
                return view;
            }
        }
        return null;
    }

    /**
     * Checks whether the annotation requires an AnnotationView to be displayed.
     *
     * @param annotation The annotation to check.
     * @return True if we need an AnnotationView for this Annotation.
     */
    public boolean needsOwnView(@NonNull Annotation annotation) {
        // The checks run in order. Stacked annotations, annotations with an empty bounding box and
        // AutoCAD text never get a view. Otherwise an enabled type, or membership in either source
        // list, gives true. Example: a disabled-type annotation with a 10x10 box that is in the
        // USER list returns true.
        if (orderedAnnotations.contains(annotation)) {
            return false;
        }

        RectF boundingBox = annotation.getBoundingBox();
        if (boundingBox.width() == 0 || boundingBox.height() == 0) {
            return false;
        }
        if (AnnotationUtils.isAutoCadText(annotation)) {
            return false;
        }
        if (isTypeEnabled(annotation.getType())) {
            return true;
        }

        for (List<Annotation> bySource : annotationsBySource.values()) {
            if (bySource != null && bySource.contains(annotation)) {
                return true;
            }
        }

        return false;
    }

    public boolean isEditableOnPage(@NonNull Annotation annotation) {
        return !isIgnored(annotation) && AnnotationUtils.isVisible(annotation);
    }

    /**
     * Annotations on other pages are ignored. A selected, valid annotation is updated through the
     * editor. One needing its own view keeps its render exclusion and has its view updated. Any
     * other annotation triggers a plain re-render.
     */
    void refreshAnnotation(@NonNull Annotation annotation) {
        if (annotation.getPageIndex() != getState().getPageIndex()) {
            return;
        }
        if (pageLayout.getPageEditor().getSelectedAnnotations().contains(annotation) && AnnotationValidator.isValid(annotation)) {
            pageLayout.getPageEditor().updateSelectedAnnotation(annotation);
        } else if (needsOwnView(annotation)) {
            // Keep the annotation out of the page render while it has its own view.
            if (!this.getState().isAnnotationExcluded(annotation)) {
                getState().excludeAnnotation(annotation);
            }
            pageView.updateAnnotation(annotation, true);
            // A load still in flight may carry stale data, so updateTypeVisibility cancels it and
            // starts a new one.
            if (pendingSubscription != null && !pendingSubscription.isDisposed()) {
                updateTypeVisibility();
            }
        } else {
            pageLayout.refreshRendering(null);
        }
    }

    @Override
    public void recycle() {
        dirty = false;
        // Clearing the disposables stops pending loads and refresh chains before the collections
        // they touch are reset.
        disposables.clear();
        addedAnnotations.clear();
        orderedAnnotations.clear();
        enabledTypes.clear();
        enabledTypes.addAll(AnnotationTypeSets.defaultEnabledTypes);
        annotationsBySource.clear();
        pageView.recycle();
        pageLayout.removeView(pageView);
        for (AnnotationModel annotationView : annotationViews) {
            // Views are returned to the factory pool rather than dropped.
            viewFactory.register(annotationView);
        }
        annotationViews.clear();
    }

    private Consumer<? super List<Annotation>> bringToFrontConsumer() {
        return annotations -> bringAnnotationViewsToFront(annotations);
    }

    private void addAndNotify(List pendingViews, @Nullable Callback2 callback) {
        // Removes the views that applyAnnotations added only for the refresh, then runs the
        // caller's callback.
        pageView.removeAnnotations(pendingViews, true);
        if (callback != null) {
            callback.run();
        }
    }

    private PageLayout.PageState getState() {
        if (state == null) { throw new java.lang.IllegalStateException("State can only be accessed after the page has been bound using bindPage()."); }
        return state;
    }

    @NonNull
    private Observable<List<Annotation>> loadAnnotations() {
        // Load errors become an empty stream, so consumers are skipped instead of receiving an
        // error.
        return getState().getDocument()
                .getAnnotationProvider().getAnnotationsAsync(getState().getPageIndex())
                .onErrorResumeNext(Observable.<List<Annotation>>empty())
                // Consumers manipulate views, so results are delivered on the main thread.
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Rebuilds the type-level render exclusions, then reloads the page's annotations. A configured
     * type is always excluded. An enabled type is excluded unless some stacked annotation has it.
     * For example, if INK is enabled and one stacked annotation is INK, INK stays in the render.
     */
    private void updateTypeVisibility() {
        if (pendingSubscription != null) {
            disposables.remove(pendingSubscription);
        }

        EnumSet<AnnotationType> annotationTypes = EnumSet.noneOf(AnnotationType.class);
        for (Annotation annotation : orderedAnnotations) {
            annotationTypes.add(annotation.getType());
        }

        PageLayout.PageState state = getState();
        for (AnnotationType type : EnumSet.allOf(AnnotationType.class)) {
            if (configuredTypes.contains(type) || (isTypeEnabled(type) && !annotationTypes.contains(type))) {
                state.excludeAnnotationType(type);
            } else {
                state.includeAnnotationType(type);
            }
        }

        // Each loaded list goes to updateAnnotations on the main thread; the subscription is kept
        // so the next call can cancel it.
        pendingSubscription = loadAnnotations().doOnNext(updateConsumer()).subscribe();
        disposables.add(pendingSubscription);
    }


    /**
     * Change which annotation types are enabled on this page.
     *
     * @param enabledAnnotationTypes List of annotation types that should be
     *                               enabled.
     */
    public void setEnabledTypes(@NonNull EnumSet<AnnotationType> enabledAnnotationTypes) {
        // The types are normalized before comparing, so an equal set causes no reload.
        EnumSet<AnnotationType> annotationTypes = AnnotationTypeSets.normalizeTypes(enabledAnnotationTypes);

        if (enabledTypes.equals(annotationTypes)) {
            return;
        }

        enabledTypes.clear();
        enabledTypes.addAll(annotationTypes);
        updateTypeVisibility();
    }

    public void addAnnotation(@NonNull Annotation annotation) {
        if (addedAnnotations.contains(annotation)) {
            return;
        }

        // Adding the annotation first makes isIgnored true for it during the calls below.
        addedAnnotations.add(annotation);
        if (needsOwnView(annotation)) {
            pageView.addAnnotation(annotation);
        } else {
            getState().excludeAnnotation(annotation);
        }
    }

    /**
     * Adds the annotation to the internally managed annotations of this page.
     *
     * @param annotation The annotation to be selected.
     * @param selected   If true the page is refreshed afterwards.
     */
    public void selectAnnotation(@NonNull Annotation annotation, boolean selected,
                                 @Nullable Callback2 callback) {
        // Selecting adds with the refresh flag and without the add flag; deselecting does the
        // reverse.
        changeAnnotationsInternal(AnnotationSource.INTERNAL, Collections.singletonList(annotation), !selected, selected, callback);
    }

    public void removeAnnotations(@NonNull List<? extends Annotation> annotations,
                                  @Nullable Callback2 callback) {
        for (Annotation annotation : annotations) {
            removeAnnotation(annotation);
        }
        // With animate and refresh both false, no temporary views are added and no render update
        // is requested; only the view refresh may run.
        applyAnnotations(annotations, false, false, callback);
    }

    /**
     * Removes the given annotation from the internally managed annotations and lets the page render it again.
     *
     * @param annotation Annotation to be shown on the page
     */
    public void showAnnotation(@NonNull Annotation annotation,
                               @Nullable Callback2 callback) {
        // The single annotation is removed from the internal list and, if it no longer needs its
        // own view, returned to the render with a refresh.
        detachAnnotations(AnnotationSource.INTERNAL, Collections.singletonList(annotation), true, callback);
    }

    private void changeAnnotationsInternal(@NonNull AnnotationSource source,
                                           @NonNull List<? extends Annotation> annotationsToChange,
                                           boolean add,
                                           boolean refresh,
                                           @Nullable Callback2 callback) {
        List<Annotation> target = getAnnotationsFor(source);

        // Passing the stored list itself would mean iterating a list while adding to it, so that
        // case does nothing.
        if (target == annotationsToChange) {
            return;
        }

        List<Annotation> fragments = new ArrayList<>();
        for (Annotation annotation : annotationsToChange) {
            if (!target.contains(annotation)) {
                // needsOwnView is asked before the annotation joins target, because membership in
                // any source list would make it return true.
                if (!needsOwnView(annotation)) {
                    fragments.add(annotation);
                }
                target.add(annotation);
            }
        }

        if (!fragments.isEmpty()) {
            for (Annotation annotation : fragments) {
                // Fragments are excluded from the render before being handed to the page view, so
                // they are not drawn twice.
                getState().excludeAnnotation(annotation);
            }
            pageView.addAnnotations(fragments, add);
            if (refresh) {
                refreshPage(true, false, true, callback);
            }
        }

    }

    /**
     * bringToFront moves a child to the end of its parent's list, so views are raised in list
     * order and the last one ends on top; views that are DocumentLoader instances are skipped.
     */
    private void bringAnnotationViewsToFront(@NonNull List orderedAnnotations)
            throws Exception {
        for (Annotation annotation : (List<Annotation>) orderedAnnotations) {
            if (!needsOwnView(annotation)) {
                continue;
            }

            final AnnotationModel view = pageView.findView(annotation);
            if (view == null || view instanceof DocumentLoader) {
                continue;
            }

            view.getView().bringToFront();
        }
    }

    private Consumer<? super List<Annotation>> updateConsumer() {
        return this::updateAnnotations;
    }

    private void detachAnnotations(@NonNull AnnotationSource source,
                                   @NonNull List<? extends Annotation> annotationsToDetach,
                                   boolean refresh,
                                   @Nullable Callback2 callback) {
        // Unlike changeAnnotationsInternal, needsOwnView is checked after removal from target, so
        // source membership no longer forces a view.
        List<Annotation> target = getAnnotationsFor(source);
        List<Annotation> fragments = new ArrayList<>();
        if (target == annotationsToDetach) {
            ArrayList<Annotation> tmp = new ArrayList<>(target);
            target.clear();
            for (Annotation annotation : tmp) {
                if (!needsOwnView(annotation)) {
                    fragments.add(annotation);
                }
            }
        } else {
            for (Annotation annotation : annotationsToDetach) {
                if (target.contains(annotation)) {
                    target.remove(annotation);
                    if (!needsOwnView(annotation)) {
                        fragments.add(annotation);
                    }
                }
            }
        }

        if (!fragments.isEmpty()) {
            for (Annotation annotation : fragments) {
                // Detached fragments go back into the page render and their views are removed from
                // the page view.
                getState().includeAnnotation(annotation);
            }
            pageView.removeAnnotations(fragments, false);
            if (refresh) {
                refreshPage(true, false, true, callback);
            }
        }
    }

    private List<Annotation> getAnnotationsFor(@NonNull AnnotationSource source) {
        // Missing lists are created and stored, so the caller always gets the live list for that
        // source.
        List<Annotation> target = annotationsBySource.get(source);
        if (target == null) {
            target = new ArrayList<>();
            annotationsBySource.put(source, target);
        }
        return target;
    }

    public void addAnnotations(@NonNull List<? extends Annotation> annotations, @Nullable Callback2 callback) {
        for (Annotation annotation : annotations) {
            addAnnotation(annotation);
        }
        applyAnnotations(annotations, false, false, callback);
    }

    public void setAnnotationsWithCallback(
            @NonNull List<? extends Annotation> annotations,
            boolean animate,
            @Nullable PageAnnotationManager.Callback2 callback) {
        applyAnnotations(annotations, animate, true, callback);
    }

    /**
     * Each annotation is first pushed to its native object. A render update is needed when refresh
     * is set and some attached annotation has a type the renderer does not exclude. A view refresh
     * is needed when any annotation lacks its own view. Example: animate true with two supported
     * annotations that need no view adds both to the page view temporarily, and the wrapped
     * callback removes them after the refresh.
     */
    private void applyAnnotations(@NonNull List<? extends Annotation> annotations, boolean animate,
                                  boolean refresh,
                                  @Nullable Callback2 callback) {
        List<Annotation> pendingViews = new ArrayList<>();
        boolean needsRefreshView = false;
        boolean needsRenderUpdate = false;

        for (Annotation annotation : annotations) {
            annotation.getInternal().synchronizeToNativeObjectIfAttached();
            if (refresh && !PageRenderer.excludedTypes.contains(annotation.getType()) && annotation.isAttached()) {
                needsRenderUpdate = true;
            }
            needsRefreshView |= !needsOwnView(annotation);
            if (animate && !needsOwnView(annotation) && AnnotationTypeSets.isSupportedAnnotation(annotation)) {
                pendingViews.add(annotation);
            }
        }
        if (!pendingViews.isEmpty()) {
            pageView.addAnnotations(pendingViews, true);
        }

        // The temporarily added views are removed again once the page has been refreshed.
        final Callback2 wrappedCallback = pendingViews.isEmpty() ? callback : () -> addAndNotify(pendingViews, callback);
        refreshPage(needsRefreshView, needsRenderUpdate, false, wrappedCallback);
    }

    /**
     * @param changeViews if page views needs to be refreshed.
     * @param needsRender if page render needs to be refreshed.
     */
    private void refreshPage(final boolean changeViews,
                             final boolean needsRender,
                             boolean wasDirty,
                             @Nullable final Callback2 callback) {
        // Pending view updates are always awaited. With both flags false, the chain goes straight
        // to finishLoad. Example: changeViews true and needsRender false prepares the render,
        // skips the listener and re-renders.
        Completable completable = pageView.awaitPendingUpdates()
                .subscribeOn(AndroidSchedulers.mainThread());
        if (changeViews || needsRender) {
            completable = completable
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .andThen(Modules.getDocumentLoader().prepareRender(getState().getDocument(), getState().getPageIndex())
                            .subscribeOn(Modules.getSchedulers().background())
                            .observeOn(AndroidSchedulers.mainThread()))
                    .andThen(Completable.fromAction(() -> notifyPageChanged(needsRender)));
        }
        if (changeViews) {
            completable = completable
                    .andThen(Completable.create(e -> renderPage(wasDirty, e)));
        }
        // The chain is stored so recycle can cancel it; the callback runs only after every
        // preceding step completes.
        disposables.add(completable.subscribe(() -> finishLoad(callback)));
    }

    private void notifyPageChanged(boolean needsRender) throws Exception {
        if (needsRender) {
            // The listener set in bindPage2 is told only when the render itself must change.
            listener.onPageUpdated(getState().getPageIndex());
        }
    }

    private void renderPage(boolean wasDirty, CompletableEmitter e) throws Exception {
        try {
            // With an existing render, completion waits for the refresh callback. Without one, the
            // page is rendered only when wasDirty is true, and the emitter completes immediately.
            if (pageLayout.hasRenderedPage()) {
                pageLayout.refreshRendering((renderState, quality) -> onRenderComplete(e, renderState, quality));
            } else {
                if (wasDirty) {
                    pageLayout.render(true, null);
                }
                e.onComplete();
            }
        } catch (IllegalStateException ex) {
            // The emitter is still completed so the chain reaches finishLoad and the callback
            // runs.
            PdfLog.w("PSPDFKit.PdfView", "Attempted to refresh page render after rebinding...");
            e.onComplete();
        }
    }

    private static void onRenderComplete( CompletableEmitter e,
                                   PageRenderState pageRenderState, PageRenderState.RenderQuality renderQuality) {
        e.onComplete();
    }

    private void finishLoad(@Nullable Callback2 callback) throws Exception {
        pageView.onUpdatesFinished();
        if (callback != null) {
            callback.run();
        }
    }

    void show() {
        // Marks the page dirty, so later loads and fragment changes refresh views instead of only
        // displaying them.
        dirty = true;
        pageView.setVisibility(View.VISIBLE);
        pageView.requestLayout();
    }

    /**
     * Each view is detached and untracked. A view is handed back to the page view only when its
     * annotation is attached, editable, needs its own view and the call is not display-only. Every
     * other view is returned to the pool. If any view was handed back, annotations are reloaded to
     * restore stacking order.
     */
    public void removeViews(List<AnnotationModel> views, boolean isDisplayOnly) {
        boolean anyViewRemoved = false;
        for (AnnotationModel annotationView : views) {
            ViewGroup parent = (ViewGroup) annotationView.getView().getParent();
            if (parent != null) {
                parent.removeView(annotationView.getView());
            }
            annotationViews.remove(annotationView);

            boolean destroyed = false;
            Annotation annotation = annotationView.getAnnotation();
            if (annotation != null && annotation.isAttached()) {
                if (isEditableOnPage(annotation) && needsOwnView(annotation) && !isDisplayOnly) {
                    // Let the page view take over the view.
                    destroyed = pageView.releaseView(annotationView);
                }
            }
            if (!destroyed) {
                // Return the view to the pool.
                removeAnnotationView(annotationView);
            }

            anyViewRemoved |= destroyed;
        }

        if (anyViewRemoved) {
            disposables.add(loadAnnotations().doOnNext(bringToFrontConsumer()).subscribe());
        }
    }

    /**
     * Returns a factory view when the factory supports the annotation; in every other branch it
     * returns null. Because needsOwnView is false for stacked annotations, an annotation already
     * in the stack does nothing here.
     */
    AnnotationModel onAnnotationAdded(Annotation annotation) {
        if (viewFactory.isSupported(annotation)) {
            return viewFactory.convert(annotation);
        } else if (needsOwnView(annotation)) {
            if (!orderedAnnotations.contains(annotation)) {
                orderedAnnotations.add(annotation);
            }
            // An enabled type triggers a reload of type visibility. Otherwise the annotation's
            // view is dropped and its draw state synced, with a refresh only if that state
            // changed.
            if (enabledTypes.contains(annotation.getType())) {
                dirty = true;
                updateTypeVisibility();
            } else {
                pageView.removeAnnotations(Collections.singletonList(annotation), false);
                // Make sure draw state is synced.
                if (syncAnnotationState(annotation)) {
                    refreshPage(true, false, true, null);
                }
            }
        }
        return null;
    }

    void removeAnnotationView(AnnotationModel annotationView) {
        // The view goes back to the factory pool before restacking.
        viewFactory.register(annotationView);
        annotationViews.remove(annotationView);

        if (!orderedAnnotations.isEmpty()) {
            Annotation lastTopStackAnnotation = null;
            // Finds the top-most stacked annotation the factory supports.
            for (Annotation annotation : orderedAnnotations) {
                if (viewFactory.isSupported(annotation)) {
                    lastTopStackAnnotation = annotation;
                    break;
                }
            }
            if (lastTopStackAnnotation != null) {
                // The annotation comes from orderedAnnotations, so needsOwnView returns false here
                // and this branch runs whenever one was found. It then leaves the stack and
                // returns to the page view.
                if (!needsOwnView(lastTopStackAnnotation) && orderedAnnotations.contains(lastTopStackAnnotation)) {
                    orderedAnnotations.remove(lastTopStackAnnotation);
                    pageView.addAnnotations(Collections.singletonList(lastTopStackAnnotation), false);
                    if (syncAnnotationState(lastTopStackAnnotation)) {
                        refreshPage(true, false, true, null);
                    }
                }
            }
        }
    }

    public boolean isTypeEnabled(AnnotationType type) {
        return enabledTypes.contains(type);
    }

    private void updateAnnotations(List<Annotation> annotations) throws Exception {
        // Draw state is synced first, so render exclusions match the loaded list before views are
        // compared.
        for (Annotation annotation : annotations) {
            syncAnnotationState(annotation);
        }

        List<Annotation> previous = pageView.getAnnotations();
        List<Annotation> supportedAnnotations = new ArrayList<>();

        boolean needsRefresh = false;
        for (Annotation annotation : annotations) {
            if (needsOwnView(annotation)) {
                supportedAnnotations.add(annotation);
                needsRefresh |= !previous.contains(annotation);
            }
        }

        // Nothing is refreshed when no new annotation needs a view and the count is unchanged.
        // Example: previous [A, B] and loaded views [A] differ in size, so views are reset and the
        // page refreshed.
        if (!needsRefresh && supportedAnnotations.size() == previous.size()) {
            pageLayout.notifyAnnotationsLoaded();
            return;
        }
        // Until the page is shown, views are set as display-only and the refresh does not
        // re-render views.
        boolean isDisplayOnly = !dirty;
        pageView.setAnnotations(supportedAnnotations, isDisplayOnly);
        refreshPage(dirty, false, true, pageLayout::notifyAnnotationsLoaded);
    }

    /**
     * Callback run when a refresh chain finishes, taking no arguments.
     */
    public interface Callback2 {
        void run();
    }
}
