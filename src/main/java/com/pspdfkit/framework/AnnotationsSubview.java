/*
 * Loads the bound page's annotations asynchronously, turns the clickable link annotations into
 * AnnotationView objects, draws them, and routes touch gestures either to those views or to the
 * tap and long-press listeners. bind creates the hit tester and starts a load, an update on the
 * same page reloads, and recycle cancels the load and empties the views. Two collections are
 * shared across threads: the volatile raw annotation list, which hit testing reads, and
 * annotationViews, whose contents are replaced on the main thread under the list's own lock.
 * Gestures first look for a view under the finger and then fall back to hit testing the raw list.
 */
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.actions.ActionResolver;
import com.pspdfkit.annotations.actions.UriAction;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.framework.utilities.AnnotationUtils;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.framework.utilities.GeometryUtils;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.framework.views.page.PageRenderState;
import com.pspdfkit.media.MediaUri;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

final public class AnnotationsSubview extends PageRenderState.Subview implements AnnotationProvider.OnAnnotationUpdatedListener {

    @NonNull private final ActionResolver actionResolver;

    /**
     * Raw annotations of the bound page. The field is null while a load is in flight, so hit
     * testing finds nothing until the provider emits. It is volatile because the load pipeline
     * writes it while gesture handling reads it.
     */
    @Nullable private volatile List<Annotation> annotations;

    /**
     * Subscription of the current load. It is disposed before each new load and in recycle, so a
     * stale result cannot replace the views later.
     */
    private Disposable loadDisposable;

    public interface OnAnnotationTapListener {

        boolean onAnnotationTap(@NonNull AnnotationsSubview annotationsSubview, @NonNull Annotation annotation, @NonNull MotionEvent event, @NonNull PointF pdfCoordinates, @NonNull PointF viewCoordinates);
    }

    public interface OnAnnotationLongPressListener {

        boolean onAnnotationLongPress(@NonNull AnnotationsSubview annotationsSubview, @NonNull Annotation annotation, @NonNull MotionEvent event, @NonNull PointF pdfCoordinates, @NonNull PointF viewCoordinates);
    }

    @NonNull private final OnAnnotationTapListener tapListener;
    @NonNull private final OnAnnotationLongPressListener longPressListener;
    private boolean videoPlaybackEnabled;
    /**
     * Copied from the configuration at construction. Annotations of these types never become
     * clickable links and are never reported to the listeners.
     */
    @NonNull private ArrayList<AnnotationType> excludedAnnotationTypes;

    @Nullable private AnnotationHitTester hitTester;

    /**
     * Views for the clickable links. Every access locks on the list itself, because a finished
     * load replaces its contents while drawing and gesture handling iterate over it.
     */
    final List<AnnotationView> annotationViews = new ArrayList<>();

    private final GestureListener gestureListener = new GestureHandler();
    /**
     * Scratch matrix, refilled from the page view before each use so that no matrix is allocated
     * per call.
     */
    private final Matrix matrix = new Matrix();

    public AnnotationsSubview(@NonNull PageRenderState prs, @NonNull ActionResolver actionResolver,
                              @NonNull OnAnnotationTapListener tapListener,
                              @NonNull OnAnnotationLongPressListener longPressListener,
                              @NonNull PdfConfiguration pdfConfiguration) {
        super(prs);
        this.actionResolver = actionResolver;
        this.tapListener = tapListener;
        this.longPressListener = longPressListener;
        videoPlaybackEnabled = pdfConfiguration.isVideoPlaybackEnabled();
        excludedAnnotationTypes = new ArrayList<>(pdfConfiguration.getExcludedAnnotationTypes());
    }

    @Override
    public void onAnnotationCreated(@NonNull Annotation annotation) {
    }

    @Override
    public void onAnnotationUpdated(@NonNull Annotation annotation) {
        // Only changes on the page that is currently bound trigger a reload; state is null while
        // unbound.
        if (state != null && state.getPageIndex() == annotation.getPageIndex()) {
            loadAnnotations();
        }
    }

    @Override
    public void onAnnotationRemoved(@NonNull Annotation annotation) {
    }

    @Override
    public void recycle() {
        super.recycle();
        // Disposing the load here keeps onAnnotationsLoaded from refilling the views after
        // recycling.
        FragmentHelper.dispose(loadDisposable);
        loadDisposable = null;
        synchronized (annotationViews) {
            annotationViews.clear();
        }
    }

    private void loadAnnotations() {
        // Precondition: the subview must be bound, because loading needs the document and page
        // index from state.
        if (state == null) {
            throw new IllegalStateException("Trying to load the annotations in AnnotationsSubview while the State is not initialized, " +
                    "meaning that the view was never bound to the page, or already recycled.");
        }
        FragmentHelper.dispose(loadDisposable);
        // Clearing the list first makes hit tests find nothing, rather than annotations from a
        // previous load, until the new list arrives.
        annotations = null;
        // The stream emits the page's list, flattens it, keeps only clickable links, wraps each
        // link in a view, collects the views into one list and delivers it on the main thread. On
        // error, only a log entry is written, and the views from the previous load stay in place.
        loadDisposable = state.getDocument().getAnnotationProvider().getAnnotationsAsync(state.getPageIndex())
                // Swallow any exception so that there is no crash on load fails.
                // Let the user know there is an error via logs and let them continue interacting
                // with the document.
                .doOnNext(annotations -> {
                    // The full unfiltered list is stored for hit testing, so non-link annotations
                    // can still be found by findAnnotationAt even though they get no view.
                    AnnotationsSubview.this.setAnnotations(annotations);
                })
                .flatMap(Observable::fromIterable)
                .filter(this::isClickableLink)
                .map(this::createAnnotationView)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAnnotationsLoaded, AnnotationsSubview::logLoadError);
    }

    public void updateViewMatrices() {
        synchronized (annotationViews) {
            // The page matrix is read once and applied to every view, so that the views follow the
            // current zoom and scroll.
            view.getPageMatrix(matrix);
            for (AnnotationView view : annotationViews) {
                view.updateMatrix(matrix);
            }
        }
    }

    @Override
    public void bind(PageLayout.State pageState) {
        super.bind(pageState);
        // The minimum touch size from resources gives small annotations a larger target when hit
        // testing.
        hitTester = new AnnotationHitTester(view.getContext(), pageState.getDocument(),
                view.getResources().getDimensionPixelSize(R.dimen.pspdf__min_clickable_annotation_touch_size));
        loadAnnotations();
    }

    private boolean isClickableLink(@NonNull Annotation annotation) throws Exception {
        // Only visible LINK annotations whose type is not excluded can qualify.
        if (!isAnnotationSupported(annotation) || annotation.getType() != AnnotationType.LINK) {
            return false;
        }
        LinkAnnotation link = (LinkAnnotation) annotation;
        // With video playback off, a URI link counts as clickable only if its URI does not parse
        // as a video. Links with other actions, or with a null URI, stay clickable.
        if (!videoPlaybackEnabled && link.getAction() instanceof UriAction) {
            UriAction uriAction = (UriAction) link.getAction();
            if (uriAction.getUri() != null) {
                // video playback is disabled but this is a video annotation so we don't regard it as clickable
                return !MediaUri.parse(uriAction.getUri()).isVideoUri();
            }
        }
        return true;
    }

    public boolean drawAnnotations(@NonNull Canvas canvas) {
        boolean drawn = false;
        synchronized (annotationViews) {
            // Returns true only if at least one view was painted.
            if (annotationViews.size() > 0) {
                for (AnnotationView view : annotationViews) {
                    view.draw(this.view.getContext(), canvas);
                }
                drawn = true;
            }
        }
        return drawn;
    }

    private void setAnnotations(List<Annotation> annotations) throws Exception {
        this.annotations = annotations;
    }

    private AnnotationView createAnnotationView(Annotation annotation) throws Exception {
        AnnotationView view;
        if (annotation.getType() == AnnotationType.LINK) {
            view = new LinkAnnotationView((LinkAnnotation) annotation, actionResolver);
        } else {
            view = new AnnotationView(annotation);
        }
        return view;
    }

    private static void logLoadError(Throwable throwable) throws Exception {
        PdfLog.e("PSPDFKit.PdfView", throwable, "Exception while retrieving link annotations.");
    }

    private void onAnnotationsLoaded(List<AnnotationView> views) throws Exception {
        PdfLog.d("PSPDFKit.PdfView", "Link annotations retrieved.");
        synchronized (annotationViews) {
            // Replacing the contents, rather than appending to them, keeps views from an earlier
            // load from being duplicated.
            annotationViews.clear();
            annotationViews.addAll(views);
        }
        // New views need the current matrix before they are drawn; invalidate then schedules the
        // redraw.
        updateViewMatrices();
        view.invalidate();
    }

    public GestureListener getGestureListener() {
        return gestureListener;
    }


    private class GestureHandler extends BaseGestureListener {

        /**
         * View shown as pressed between onDown and onUp or onCancel; at most one is held at a
         * time.
         */
        private AnnotationView pressedAnnotationView;

        @Nullable
        private Annotation findAnnotationAt(@NonNull MotionEvent event) {
            Annotation annotation = null;
            // A local copy of the volatile field, so a load starting meanwhile cannot null it
            // between the check and its use.
            final List<Annotation> currentAnnotations = annotations;
            //noinspection ConstantConditions
            if (currentAnnotations != null) {
                // The hit tester is created in bind; it gets the current list and tests the event
                // against it through the page matrix.
                hitTester.setAnnotations(currentAnnotations);
                view.getPageMatrix(matrix);
                annotation = hitTester.hitTest(event, matrix, true);
            }
            return annotation;
        }

        @Nullable
        private AnnotationView findAnnotationViewAt(@NonNull MotionEvent event) {
            synchronized (annotationViews) {
                for (AnnotationView annotationView : annotationViews) {
                    // The first view in list order whose grown rectangle contains the touch wins.
                    // The screen rect is rounded outward and then grown by 10 dp on each side; if
                    // that offset is 20 px, a rect of 100,100–140,120 accepts touches within
                    // 80,80–160,140.
                    RectF dirtyRect = annotationView.getRectHolder().getScreenRect();
                    int offset = CommonUtils.dpToPx(view.getContext(), 10);
                    Rect touchRect = new Rect();
                    dirtyRect.roundOut(touchRect);
                    touchRect.left -= offset;
                    touchRect.right += offset;
                    touchRect.top -= offset;
                    touchRect.bottom += offset;

                    if (touchRect.contains((int) event.getX(), (int) event.getY())) {
                        return annotationView;
                    }
                }
            }
            return null;
        }

        @Override
        public boolean hasAnnotationAt(@NonNull MotionEvent event) {
            return findAnnotationAt(event) != null;
        }

        @Override
        public void onDown(MotionEvent e) {
            // Cancels a previous press that never received an up or cancel, so two views never
            // show as pressed.
            if (pressedAnnotationView != null) {
                pressedAnnotationView.cancelPress();
            }
            pressedAnnotationView = findAnnotationViewAt(e);
            //noinspection ConstantConditions
            if (pressedAnnotationView != null) {
                pressedAnnotationView.press();
                view.getPageMatrix(matrix);
                // Refreshing the rect holder makes the screen rect current before its size is
                // checked below.
                pressedAnnotationView.getRectHolder().updatePageRect(matrix);

                // Small views are redrawn at once, large views after a short delay.
                boolean isSmallView = pressedAnnotationView.getRectHolder().getScreenRect().height() <= CommonUtils.dpToPx(view.getContext(), 64)
                        || pressedAnnotationView.getRectHolder().getScreenRect().width() <= CommonUtils.dpToPx(view.getContext(), 128);
                // For example, a view 300 dp wide and 50 dp tall counts as small because its
                // height is at most 64 dp, so it redraws at once. A view 300 by 100 dp waits 100
                // ms.
                view.postInvalidateDelayed(isSmallView ? 0 : 100);
            }
        }

        @Override
        public void onUp(MotionEvent e) {
            if (pressedAnnotationView != null) {
                pressedAnnotationView.release();
                pressedAnnotationView = null;
                view.postInvalidate();
            }
        }

        @Override
        public void onCancel(MotionEvent e) {
            if (pressedAnnotationView != null) {
                pressedAnnotationView.cancelPress();
                pressedAnnotationView = null;
                view.postInvalidate();
            }
        }

        @Override
        public boolean isPressingAnnotation(MotionEvent e) {
            return pressedAnnotationView != null;
        }

        @Override
        public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
            AnnotationView annotationView = findAnnotationViewAt(e);
            // A view under the finger takes precedence. Otherwise, hit testing the raw list can
            // still find an annotation that has no view.
            Annotation annotation = annotationView != null ? annotationView.getAnnotation() : findAnnotationAt(e);
            if (annotation != null) {
                PointF viewPoint = new PointF(e.getX(), e.getY());
                // pdfPoint starts as a copy of the view point and is mapped in place to page
                // coordinates.
                PointF pdfPoint = new PointF(viewPoint.x, viewPoint.y);
                view.getPageMatrix(matrix);
                GeometryUtils.mapPointToPage(pdfPoint, matrix);
                // The listener decides first. If it returns false, or if the annotation is
                // excluded or invisible, the view's own click runs, but only when a view was
                // found. The method always returns false.
                if (!isAnnotationSupported(annotation) || !tapListener.onAnnotationTap(AnnotationsSubview.this, annotation, e, pdfPoint, viewPoint)) {
                    if (annotationView != null) {
                        annotationView.performClick();
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onLongPress(@NonNull MotionEvent e) {
            AnnotationView annotationView = findAnnotationViewAt(e);
            Annotation annotation = annotationView != null ? annotationView.getAnnotation() : findAnnotationAt(e);
            if (annotation != null) {
                PointF viewPoint = new PointF(e.getX(), e.getY());
                PointF pdfPoint = new PointF(viewPoint.x, viewPoint.y);
                view.getPageMatrix(matrix);
                GeometryUtils.mapPointToPage(pdfPoint, matrix);

                // Excluded or invisible annotations are never reported. Otherwise, the listener's
                // result is returned; in every other case the method returns false.
                if (isAnnotationSupported(annotation)) {
                    return longPressListener.onAnnotationLongPress(AnnotationsSubview.this, annotation, e, pdfPoint, viewPoint);
                }
            }
            return false;
        }
    }

    private boolean isAnnotationSupported(@NonNull Annotation annotation) {
        // Supported means the type is not excluded and AnnotationUtils reports the annotation as
        // visible.
        return !excludedAnnotationTypes.contains(annotation.getType()) && AnnotationUtils.isVisible(annotation);
    }
}
