/*
 * Parcelable snapshot of the active annotation tool and variant, selected annotations, a form
 * element and a text selection, used to save and restore annotation-mode state. Annotations and
 * the form element are kept as AnnotationHolder2 handles, not as live objects, so getting them
 * back needs a document. getAnnotations resolves each holder on the computation scheduler and
 * collects the ones that resolve. getFormElement resolves its holder and then asks a widget
 * annotation for its form element. writeToParcel and the Parcel constructor must keep the same
 * field order: tool name, variant, annotations, form element and text selection.
 */
package com.pspdfkit.framework.views.document;

import android.os.Parcel;
import android.os.Parcelable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.framework.AnnotationHolder2;
import com.pspdfkit.framework.InternalDocument;
import com.pspdfkit.framework.Modules;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnnotationToolState implements Parcelable {
    // List of annotations to preserve.
    private final List<AnnotationHolder2> annotations;
    // Form field to preserve.
    private final AnnotationHolder2 formElement;
    // Text selection to preserve.
    private final TextSelection textSelection;
    /**
     * May be null, and is stored in the parcel by enum name.
     */
    private final AnnotationTool tool;
    private final AnnotationToolVariant variant;

    /** Initializes a tool state instance with the currently used annotation tool and variant. */
    public AnnotationToolState(
            AnnotationTool tool, AnnotationToolVariant variant,
            List<Annotation> annotations,
            FormElement formElement,
            TextSelection textSelection) {

        this.tool = tool;
        this.variant = variant;
        // Only the form element's annotation is kept. A null form element leaves this null, so
        // hasFormElement returns false.
        this.formElement = formElement != null ? new AnnotationHolder2(formElement.getAnnotation()) : null;
        this.textSelection = textSelection;
        // The annotations argument must not be null. Its entries are wrapped into a new list, so
        // later changes to the caller's list do not affect this state.
        this.annotations = new ArrayList<>(annotations.size());
        for (Annotation annotation : annotations) {
            this.annotations.add(new AnnotationHolder2(annotation));
        }
    }

    /** Gets the annotation tool that was active when the tool state was created. */
    public AnnotationTool getTool() {
        return tool;
    }

    /** Gets the annotation tool variant that was active when the tool state was created. */
    public AnnotationToolVariant getVariant() {
        return variant;
    }

    /** Gets the text selection that was active when the tool state was created. */
    public TextSelection getTextSelection() {
        return textSelection;
    }

    public boolean hasAnnotations() {
        return !annotations.isEmpty();
    }

    public boolean hasFormElement() {
        return formElement != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum name is read back with valueOf, so renaming a tool constant makes a restored
        // parcel throw IllegalArgumentException.
        dest.writeString(tool == null ? null : tool.name());
        dest.writeParcelable(variant, 0);
        dest.writeTypedList(annotations);
        dest.writeParcelable(formElement, flags);
        dest.writeParcelable(textSelection, flags);
    }

    /**
     * An empty state returns an empty list at once, with no scheduler hop. Otherwise each holder
     * is resolved and holders that resolve to nothing are dropped. For example, three holders with
     * one no longer found give a list of two, and a null document gives an empty list.
     */
    public Single<List<Annotation>> getAnnotations(InternalDocument document) {
        if (annotations.isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        return Observable.fromIterable(annotations)
                .subscribeOn(Modules.getThreadUtils().getComputationScheduler())
                .flatMapMaybe(pfAnnotationHolder -> resolveAnnotation(document, pfAnnotationHolder))
                .toList();
    }

    /**
     * Completes empty when there is no stored form element, when there is no document, or when the
     * resolved annotation is not a widget.
     */
    public Maybe<FormElement> getFormElement(InternalDocument document) {
        if (formElement == null || document == null) {
            return Maybe.empty();
        }
        return formElement.resolve(document)
                .flatMap(AnnotationToolState::resolveFormElement);
    }

    private static MaybeSource<Annotation> resolveAnnotation(
            InternalDocument document, AnnotationHolder2 pfAnnotationHolder) throws Exception {
        if (document == null) {
            return Maybe.empty();
        }
        return pfAnnotationHolder
                    .resolve(document);
    }

    /**
     * Only WIDGET annotations carry a form element. Any other type completes empty.
     */
    private static MaybeSource<FormElement> resolveFormElement(Annotation annotation) throws Exception {
        if (annotation.getType() == AnnotationType.WIDGET) {
            return ((WidgetAnnotation) annotation).getFormElementAsync();
        }
        return Maybe.empty();
    }

    /**
     * Parcelable needs this static field, and it delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<AnnotationToolState> CREATOR = new AnnotationToolStateCreator();

    /**
     * Must mirror writeToParcel step for step. Reading out of order would assign the wrong values
     * or fail.
     */
    protected AnnotationToolState(Parcel in) {
        String tempTool = in.readString();
        this.tool = tempTool == null ? null : AnnotationTool.valueOf(tempTool);
        this.variant = in.readParcelable(AnnotationToolVariant.class.getClassLoader());
        // Pairs with writeTypedList and rebuilds each holder through its CREATOR.
        this.annotations = in.createTypedArrayList(AnnotationHolder2.CREATOR);
        this.formElement = in.readParcelable(AnnotationHolder2.class.getClassLoader());
        this.textSelection = in.readParcelable(TextSelection.class.getClassLoader());
    }
}
