/*
 * Static helpers that read and write annotation properties by switching on the annotation's type,
 * casting to the matching subclass, and returning a sentinel (-1, 0, null, false or an empty list)
 * when that type lacks the property. The getters and setters for border width, line ends, points
 * and redaction settings accept the same sets of types, so a value read from one annotation can be
 * written back through its partner. Setters that change a free-text annotation's text size, font
 * or border width resize the box and update the callout bounds afterwards, but only for callouts
 * and only when a page size is passed. The other helpers map annotations, tools and icon names to
 * string, drawable and color resources, and build display names for lists and titles. Class
 * loading sets up the color palettes, the icon maps and a shared default font in textual order, so
 * later static fields can rely on earlier ones.
 */
package com.pspdfkit.framework.utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BaseLineAnnotation;
import com.pspdfkit.annotations.FileAnnotation;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.PolygonAnnotation;
import com.pspdfkit.annotations.PolylineAnnotation;
import com.pspdfkit.annotations.RedactionAnnotation;
import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.framework.FragmentHelper;
import com.pspdfkit.framework.InternalDocument;
import com.pspdfkit.framework.Modules;
import com.pspdfkit.framework.StampColors;
import com.pspdfkit.framework.views.page.PageLayout.PageLayoutParams;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.utils.FreeTextAnnotationUtils;
import com.pspdfkit.utils.Size;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Utility methods related to annotations.
 */
public class AnnotationUtils {

    /**
     * Public, mutable and shared by every caller. The static block below sets it once, at class
     * load, and it stays null when no font manager or no font is available, so readers must handle
     * null.
     */
    @Nullable public static Font defaultFont;

    /** Default available annotation colors. */
    public static final List<Integer> highlightColors =
            Collections.unmodifiableList(
                    Arrays.asList(
                            Color.rgb(0xff, 0xee, 0x58),
                            Color.rgb(0xff, 0xa7, 0x26),
                            Color.rgb(0xef, 0x53, 0x50),
                            Color.rgb(0xec, 0x40, 0x7a),
                            Color.rgb(0x42, 0xa5, 0xf5),
                            Color.rgb(0x66, 0xbb, 0x6a)));

    /** Default available annotation colors for shapes. */
    public static final List<Integer> shapeColors =
            Collections.unmodifiableList(
                    Arrays.asList(
                            Color.rgb(0xf4, 0x43, 0x36),
                            Color.rgb(0x8b, 0xc3, 0x4a),
                            Color.rgb(0x21, 0x96, 0xf3),
                            Color.rgb(0xfc, 0xed, 0x8c),
                            Color.rgb(0xe9, 0x1e, 0x63),
                            Color.rgb(0xfa, 0xfa, 0xfa),
                            Color.rgb(0xe0, 0xe0, 0xe0),
                            Color.rgb(0x9e, 0x9e, 0x9e),
                            Color.rgb(0x42, 0x42, 0x42),
                            Color.rgb(0x21, 0x21, 0x21)));

    /** All available annotation colors. */
    public static final List<Integer> allToolColors =
            Collections.unmodifiableList(
                    Arrays.asList(
                            0xff7a000e, 0xff35581a, 0xff141b4f, 0xff32246d,
                            0xffc9a043, Color.rgb(0xf4, 0x43, 0x36),
                            Color.rgb(0x8b, 0xc3, 0x4a), Color.rgb(0x21, 0x96, 0xf3),
                            Color.rgb(0xfc, 0xed, 0x8c), Color.rgb(0xe9, 0x1e, 0x63),
                            0xff58000a, Color.rgb(0xe0, 0xe0, 0xe0),
                            Color.rgb(0x9e, 0x9e, 0x9e), Color.rgb(0x42, 0x42, 0x42),
                            Color.rgb(0x0, 0x0, 0x0)));

    /** A list of supported icons for sticky notes. */
    public static final List<String> noteIconNames =
            Collections.unmodifiableList(
                    Arrays.asList(
                            "Comment",
                            "RightPointer",
                            "RightArrow",
                            "Check",
                            "Circle",
                            "Cross",
                            "Insert",
                            "NewParagraph",
                            "Note",
                            "Paragraph",
                            "Help",
                            "Star"));

    /**
     * Icon name to drawable lookup used by getNoteIconResource. It has thirteen entries: the
     * twelve names in noteIconNames plus "Key", so a "Key" icon read from a document still
     * resolves even though it is not offered in the list above.
     */
    private static final Map<String, Integer> noteIconResources =
            CommonUtils.mapOf(
                    KeyValuePair.of("Comment", R.drawable.pspdf__note_icon_comment),
                    KeyValuePair.of("RightPointer", R.drawable.pspdf__note_icon_right_pointer),
                    KeyValuePair.of("RightArrow", R.drawable.pspdf__note_icon_right_arrow),
                    KeyValuePair.of("Check", R.drawable.pspdf__note_icon_check),
                    KeyValuePair.of("Circle", R.drawable.pspdf__note_icon_circle),
                    KeyValuePair.of("Cross", R.drawable.pspdf__note_icon_cross),
                    KeyValuePair.of("Insert", R.drawable.pspdf__note_icon_insert),
                    KeyValuePair.of("NewParagraph", R.drawable.pspdf__note_icon_new_paragraph),
                    KeyValuePair.of("Note", R.drawable.pspdf__note_icon_note),
                    KeyValuePair.of("Paragraph", R.drawable.pspdf__note_icon_paragraph),
                    KeyValuePair.of("Help", R.drawable.pspdf__note_icon_help),
                    KeyValuePair.of("Star", R.drawable.pspdf__note_icon_star),
                    KeyValuePair.of("Key", R.drawable.pspdf__note_icon_key));

    /**
     * File attachment icon names to drawables. getIconResource falls back to the "Paperclip" entry
     * for any name not in this map.
     */
    private static final Map<String, Integer> fileIconResources =
            CommonUtils.mapOf(
                    KeyValuePair.of("Graph", R.drawable.pspdf__file_icon_graph),
                    KeyValuePair.of("Paperclip", R.drawable.pspdf__file_icon_paperclip),
                    KeyValuePair.of("PushPin", R.drawable.pspdf__file_icon_push_pin),
                    KeyValuePair.of("Tag", R.drawable.pspdf__file_icon_tag));

    static {
        // Tries three sources in turn and stops at the first that yields a font: a font looked up
        // by a fixed name, then the first entry of the manager's available fonts. It ends at null
        // when the manager itself is missing or has no fonts.
        if (Modules.getFontManager() == null) {
            defaultFont = null;
        } else {
            // A lookup miss returns null here rather than throwing, which is why the null check
            // decides whether the fallback below runs.
            Font f = Modules.getFontManager().getFontByName("Roboto");
            if (f != null) {
                defaultFont = f;
            } else {
                // The isEmpty guard keeps get(0) from throwing on an empty font list. In that case
                // defaultFont ends up null.
                if (!Modules.getFontManager().getAvailableFonts().isEmpty()) {
                    defaultFont = (Font) Modules.getFontManager().getAvailableFonts().get(0);
                } else {
                    defaultFont = null;
                }
            }
        }
    }

    /** Provides a list of available colors for NOTE annotations. */
    public static final List<Integer> noteColors =
            Collections.unmodifiableList(
                    Arrays.asList(
                            Color.rgb(0xf4, 0x43, 0x36),
                            Color.rgb(0x8b, 0xc3, 0x4a),
                            Color.rgb(0x21, 0x96, 0xf3),
                            Color.rgb(0xfc, 0xed, 0x8c),
                            Color.rgb(0xe9, 0x1e, 0x63),
                            Color.rgb(0xff, 0xff, 0xff),
                            Color.rgb(0xe0, 0xe0, 0xe0),
                            Color.rgb(0x9e, 0x9e, 0x9e),
                            Color.rgb(0x42, 0x42, 0x42),
                            Color.rgb(0x0, 0x0, 0x0)));

    /** Provides a list of available colors with “None” for NOTE annotation colors. */
    public static final List<Integer> noteColorsWithNone =
            Collections.unmodifiableList(
                    Arrays.asList(
                            Color.rgb(0xf4, 0x43, 0x36),
                            Color.rgb(0x8b, 0xc3, 0x4a),
                            Color.rgb(0x21, 0x96, 0xf3),
                            Color.rgb(0xfc, 0xed, 0x8c),
                            Color.rgb(0xe9, 0x1e, 0x63),
                            0,
                            Color.rgb(0xff, 0xff, 0xff),
                            Color.rgb(0xe0, 0xe0, 0xe0),
                            Color.rgb(0x9e, 0x9e, 0x9e),
                            Color.rgb(0x0, 0x0, 0x0)));

    /** The palettes under the names the colour picker reads. */
    public static final List<Integer> TEXT_MARKUP_COLORS = highlightColors;
    /**
     * These aliases must stay below the fields they point to. Static initializers run in textual
     * order, and Java rejects a forward reference by simple name in an initializer. Each alias
     * shares its list object with the original field rather than copying it.
     */
    public static final List<Integer> NOTE_COLORS = noteColors;
    public static final List<Integer> DEFAULT_COLORS = allToolColors;
    public static final List<Integer> DEFAULT_FILL_COLORS = noteColorsWithNone;

    /**
     * Maps each type that has a dedicated label to its string resource. Any other type (link,
     * note, file and so on) gets the generic annotations label. getToolNameRes relies on this
     * default for tools whose type is not listed.
     */
    @StringRes
    public static int getAnnotationTypeNameRes(final AnnotationType type) {
        switch (type) {
            case HIGHLIGHT:
                return R.string.pspdf__edit_menu_highlight;
            case STRIKEOUT:
                return R.string.pspdf__edit_menu_strikeout;
            case UNDERLINE:
                return R.string.pspdf__edit_menu_underline;
            case SQUIGGLY:
                return R.string.pspdf__edit_menu_squiggly;
            case FREETEXT:
                return R.string.pspdf__edit_menu_freetext;
            case INK:
                return R.string.pspdf__edit_menu_ink;
            case SQUARE:
                return R.string.pspdf__annotation_type_square;
            case CIRCLE:
                return R.string.pspdf__annotation_type_circle;
            case LINE:
                return R.string.pspdf__annotation_type_line;
            case POLYGON:
                return R.string.pspdf__annotation_type_polygon;
            case POLYLINE:
                return R.string.pspdf__annotation_type_polyline;
            case REDACT:
                return R.string.pspdf__annotation_type_redaction;
            case STAMP:
                return R.string.pspdf__annotation_type_stamp;
            default:
                return R.string.pspdf__annotations;
        }
    }

    /**
     * Returns the note icon resource ID assigned to the provided icon name. If there is no resource with
     * {@code iconName} it will return the default note icon resource.
     *
     * @param iconName the name of the note icon
     * @return the resource id of the note icon
     */
    public static int getNoteIconResource(final String iconName) {
        // An unknown icon name falls back to the "Note" entry. For example, "Foo" is missing from
        // the map, so the method returns the same drawable as for "Note". The unboxing is safe
        // because "Note" is always a key of the map.
        Integer icon = noteIconResources.get(iconName);
        return icon == null ? noteIconResources.get("Note") : icon;
    }

    /**
     * Handles note, file and sound annotations and throws for every other subclass. Callers that
     * may pass arbitrary annotations should use getAnnotationIconRes, which returns null instead
     * of throwing.
     */
    @DrawableRes
    public static int getIconResource(final Annotation annotation) {
        if (annotation instanceof NoteAnnotation) {
            final String iconName = ((NoteAnnotation) annotation).getIconName();
            return getNoteIconResource(iconName);

        } else if (annotation instanceof FileAnnotation) {
            final FileAnnotation fileAnnotation = (FileAnnotation) annotation;
            final String iconName = fileAnnotation.getIconName();

            // A missing or unrecognised file icon name falls back to the "Paperclip" drawable.
            // "Paperclip" is a key of fileIconResources, so the fallback lookup never yields null.
            Integer icon = fileIconResources.get(iconName);
            return icon == null ? fileIconResources.get("Paperclip") : icon; // Default icon

        } else if (annotation instanceof SoundAnnotation) {
            final SoundAnnotation soundAnnotation = (SoundAnnotation) annotation;
            soundAnnotation.getIconName();

            return R.drawable.pspdf__ic_sound;

        } else {
            throw new IllegalArgumentException("Only note and file annotations are supported.");
        }
    }

    /**
     * Returns the color of the outline drawn around redacted areas. Returns 0 if the annotation is not a
     * redaction annotation.
     */
    @ColorInt
    public static int getRedactionOutlineColor(final Annotation annotation) {
        // Checks getType() before casting, so any annotation can be passed. Only REDACT reaches
        // the cast.
        switch (annotation.getType()) {
            case REDACT:
                return ((RedactionAnnotation) annotation).getOutlineColor();
            default:
                return 0;
        }
    }

    /**
     * Returns null both for non-redaction annotations and, presumably, for redactions without
     * overlay text. Callers cannot tell those two cases apart from the result.
     */
    @Nullable
    public static String getRedactionOverlayText(final Annotation annotation) {
        switch (annotation.getType()) {
            case REDACT:
                return ((RedactionAnnotation) annotation).getOverlayText();
            default:
                return null;
        }
    }

    /**
     * Returns true if the redaction overlay text has to be repeated, false otherwise.
     *
     * @param annotation the examined annotation
     * @return true if the redaction overlay text has to be repeated, false otherwise.
     */
    public static boolean shouldRepeatRedactionOverlayText(final Annotation annotation) {
        // Non-redaction annotations report false, so callers can query any annotation without
        // checking its type first.
        switch (annotation.getType()) {
            case REDACT:
                return ((RedactionAnnotation) annotation).shouldRepeatOverlayText();
            default:
                return false;
        }
    }

    /**
     * Returns -1 as the "no text size" marker for every type other than FREETEXT, so a caller can
     * detect that the property does not apply.
     */
    public static int getFreeTextSize(final Annotation annotation) {
        if (annotation.getType() != AnnotationType.FREETEXT) {
            return -1;
        }
        // The float size is truncated toward zero by the int cast. For example, 12.7 becomes 12,
        // so fractional sizes are lost on the way to the UI.
        return (int) ((FreeTextAnnotation) annotation).getTextSize();
    }

    /**
     * The same seven types accepted by setBorderWidthAndScale are read here. Free text, circle and
     * square use the generic border width, while ink and the line family use their own line width.
     * Any other type yields -1, and the float is truncated by the cast.
     */
    public static int getBorderWidthValue(final Annotation annotation) {
        switch (annotation.getType()) {
            case FREETEXT:
            case CIRCLE:
            case SQUARE:
                return (int) annotation.getBorderWidth();
            case INK:
                return (int) ((InkAnnotation) annotation).getLineWidth();
            case LINE:
            case POLYLINE:
            case POLYGON:
                return (int) ((BaseLineAnnotation) annotation).getLineWidth();
            default:
                return -1;
        }
    }

    /**
     * Returns the {@link AnnotationTool} and {@link AnnotationToolVariant} used to create the annotation.
     *
     * @param annotation the annotation
     * @return AnnotationTool and {@link AnnotationToolVariant} used to create the annotation
     */
    @NonNull
    public static Pair<AnnotationTool, AnnotationToolVariant> getToolAndVariant(
            final Annotation annotation) {
        // NONE is what remains when no tool matches the annotation's type.
        AnnotationTool tool = AnnotationTool.NONE;

        // Free text needs its own branch because the plain and callout tools both produce free
        // text. An annotation with no callout points counts as plain free text, and one or more
        // callout points selects the callout tool.
        if (annotation.getType() == AnnotationType.FREETEXT) {
            if (annotation instanceof FreeTextAnnotation) {
                tool =
                        ((FreeTextAnnotation) annotation).getCallOutPoints().isEmpty()
                                ? AnnotationTool.FREETEXT
                                : AnnotationTool.FREETEXT_CALLOUT;
            }
        } else {
            // Takes the first tool in enum declaration order whose annotation type matches. If
            // several tools share a type, reordering AnnotationTool changes which one is returned.
            for (AnnotationTool t : AnnotationTool.values()) {
                if (annotation.getType() == t.toAnnotationType()) {
                    tool = t;
                    break;
                }
            }
        }

        // The variant comes from the annotation's internal state regardless of which tool matched.
        // A NONE tool can therefore still be paired with a real variant.
        final @NonNull AnnotationToolVariant variant = annotation.getInternal().getVariant();
        return new Pair<>(tool, variant);
    }

    /**
     * Unlike getIconResource, this covers every listed type and returns null rather than throwing.
     * That null case covers REDACT and any type not named in the switch.
     */
    @Nullable
    @DrawableRes
    public static Integer getAnnotationIconRes(final Annotation annotation) {
        switch (annotation.getType()) {
            case FREETEXT:
                // A free-text annotation whose intent is callout gets the callout icon. Every
                // other free-text intent shares the plain free-text icon.
                if (((FreeTextAnnotation) annotation).getIntent()
                        == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
                    return R.drawable.pspdf__ic_freetext_callout;
                }
                return R.drawable.pspdf__ic_freetext;
            case INK:
                return R.drawable.pspdf__ic_stylus;
            case LINE:
                return R.drawable.pspdf__ic_line;
            case SQUARE:
                return R.drawable.pspdf__ic_square;
            case CIRCLE:
                return R.drawable.pspdf__ic_circle;
            case STAMP:
                return R.drawable.pspdf__ic_stamp;
            // REDACT deliberately falls out of the switch, so redactions get null instead of an
            // icon.
            case REDACT:
                break;
            case HIGHLIGHT:
                return R.drawable.pspdf__ic_highlight;
            case STRIKEOUT:
                return R.drawable.pspdf__ic_strikeout;
            case UNDERLINE:
                return R.drawable.pspdf__ic_underline;
            case SQUIGGLY:
                return R.drawable.pspdf__ic_squiggly;
            case FILE:
                return R.drawable.pspdf__ic_file;
            case NOTE:
                final String iconName = ((NoteAnnotation) annotation).getIconName();
                return getNoteIconResource(iconName);
            case LINK:
                return R.drawable.pspdf__ic_link;
            case SOUND:
                return R.drawable.pspdf__ic_sound;
            case WIDGET:
                return R.drawable.pspdf__ic_widget;
            case CARET:
                return R.drawable.pspdf__ic_caret;
            case SCREEN:
            case RICHMEDIA:
                return R.drawable.pspdf__ic_richmedia;
            case POLYGON:
                return R.drawable.pspdf__ic_polygon;
            case POLYLINE:
                return R.drawable.pspdf__ic_polyline;
            default:
        }
        // Reached by REDACT and by any type without a case, so callers must handle null.
        return null;
    }

    /**
     * Returns a start and end pair for lines and polylines. A free-text callout has only one
     * configurable end, so the pair is built with NONE as the start and the callout's end.
     * Non-callout free text and all other types give null.
     */
    @Nullable
    public static Pair<LineEndType, LineEndType> getLineEnds(final Annotation annotation) {
        switch (annotation.getType()) {
            case LINE:
                LineAnnotation lineAnnotation = (LineAnnotation) annotation;
                return lineAnnotation.getLineEnds();
            case FREETEXT:
                final FreeTextAnnotation ftAnnot = (FreeTextAnnotation) annotation;
                // Plain free text breaks out of the switch and returns null, matching setLineEnds,
                // which reports false for it.
                if (ftAnnot.getIntent() == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
                    LineEndType ending = ftAnnot.getLineEnd();
                    return new Pair<>(LineEndType.NONE, ending);
                }
                break;
            case POLYLINE:
                PolylineAnnotation polyline = (PolylineAnnotation) annotation;
                return polyline.getLineEnds();
            default:
        }
        return null;
    }

    /**
     * Reads the same types that setPoints writes. Free text yields its callout points, which may
     * be empty. A line is turned into a two-element list. Every other type gets an immutable empty
     * list.
     */
    @NonNull
    public static List<PointF> getAnnotationPoints(@NonNull Annotation annotation) {
        switch (annotation.getType()) {
            case FREETEXT:
                return ((FreeTextAnnotation) annotation).getCallOutPoints();
            case LINE:
                final LineAnnotation line = (LineAnnotation) annotation;
                final Pair<PointF, PointF> points = line.getPoints();
                // Arrays.asList produces a fixed-size list of exactly the line's start and end
                // points. Callers must not add to or remove from the result, although elements can
                // be replaced.
                return Arrays.asList(points.first, points.second);
            case POLYGON:
                return ((PolygonAnnotation) annotation).getPoints();
            case POLYLINE:
                return ((PolylineAnnotation) annotation).getPoints();
            default:
                return Collections.emptyList();
        }
    }

    /**
     * @param annotation the annotation to check.
     * @return {@code true} if the given {@param annotation} can be styled (colors, font, size, etc.).
     */
    public static boolean isStylable(@NonNull Annotation annotation) {
        // Only line and sound annotations are excluded. Every other type, including ones with no
        // style properties, counts as stylable.
        return annotation.getType() != AnnotationType.LINE && annotation.getType() != AnnotationType.SOUND;
    }

    /**
     * Text markup types and redactions report no stroke color. Every other type, including unknown
     * ones, reports true.
     */
    public static boolean supportsStrokeColor(@NonNull Annotation annotation) {
        switch (annotation.getType()) {
            case HIGHLIGHT:
            case REDACT:
            case STRIKEOUT:
            case UNDERLINE:
            case SQUIGGLY:
                return false;
            default:
                return true;
        }
    }

    /**
     * Check given annotation is editable or not (mainly used for {@link FormElement}). This returns
     * {@code true} only if the annotation is non-null, visible (see {@link #isVisible(Annotation)}) and
     * does not have the {@link AnnotationFlags#READONLY} flag set.
     *
     * @param annotation the annotation to check.
     * @return {@code true} if the given {@param annotation} is editable, otherwise returns {@code
     *     false}.
     */
    public static boolean isEditable(@Nullable Annotation annotation) {
        // Null is treated as not editable, so callers such as isFormElementEditable can pass a
        // form element's annotation without checking it first.
        if (annotation == null) {
            return false;
        }

        return isVisible(annotation) && !annotation.hasFlag(AnnotationFlags.READONLY);
    }

    /**
     * Excludes free text and notes, which are edited in other ways. An annotation that is not
     * editable still qualifies when it already has contents to show. For example, a read-only
     * square with contents "x" returns true. Annotations created by the fixed creator string
     * checked in isAutoCadText are excluded last.
     */
    public static boolean hasEditableContent(@NonNull final Annotation annotation) {
        return annotation.getType() != AnnotationType.FREETEXT
                && annotation.getType() != AnnotationType.NOTE
                && (isEditable(annotation) || !TextUtils.isEmpty(annotation.getContents()))
                && !isAutoCadText(annotation);
    }

    /**
     * Null is reported as not visible. This check is also the first part of isEditable, so a
     * hidden annotation is never editable.
     */
    public static boolean isVisible(@Nullable Annotation annotation) {
        if (annotation == null) {
            return false;
        }

        // Annotation should have neither the hidden nor the no-view flag set and must not be a reply.
        return !annotation.hasFlag(AnnotationFlags.HIDDEN)
                && !annotation.hasFlag(AnnotationFlags.NOVIEW)
                && !annotation.isReply();
    }

    /**
     * Compares the creator against a fixed string ignoring case. Calling equalsIgnoreCase on the
     * literal means a null creator simply returns false.
     */
    public static boolean isAutoCadText(@NonNull final Annotation annotation) {
        return "AutoCAD SHX Text".equalsIgnoreCase(annotation.getCreator());
    }

    /**
     * Compares only the type, so every stamp annotation matches regardless of its subclass or
     * content.
     */
    public static boolean isStamp(@NonNull final Annotation annotation) {
        return annotation.getType() == AnnotationType.STAMP;
    }

    /**
     * @param annotation the annotation to check
     * @return returns {@code true} if annotation is resizable shape
     */
    public static boolean isResizableShape(@NonNull final Annotation annotation) {
        // A line reports false even when the annotation itself says it is resizable.
        return annotation.isResizable() && annotation.getType() != AnnotationType.LINE;
    }

    /**
     * The eraser has no annotation type of its own, so it is handled before the general path.
     * Every other tool is mapped through its annotation type.
     */
    @StringRes
    public static int getToolNameRes(final AnnotationTool tool) {
        // Handling the eraser first keeps tool.toAnnotationType() from being consulted for it.
        if (tool == AnnotationTool.ERASER) {
            return R.string.pspdf__annotation_type_eraser;
        }
        return getAnnotationTypeNameRes(tool.toAnnotationType());
    }

    /**
     * Sets the annotation's border or line width to the given {@code lineWidth}. If the annotation is a
     * free-text callout and {@code pageSize} is given, its box is resized afterwards.
     *
     * @param annotation reference to annotation object.
     * @param lineWidth desired new lineWidth of the annotation.
     * @param pageSize dimensions of the page where this annotation is placed.
     * @return {@code true} if the annotation type supports a border or line width.
     */
    public static boolean setBorderWidthAndScale(
            final Annotation annotation, int lineWidth, final Size pageSize) {

        // The width is set first and the callout box is resized afterwards, so the resize works
        // from the updated width. Returns false for every type that has no border or line width,
        // leaving the annotation untouched.
        switch (annotation.getType()) {
            case CIRCLE:
            case SQUARE:
                // For circles and squares this setter is the whole effect. The resize block below
                // applies only to a FreeTextAnnotation instance.
                annotation.setBorderWidth(lineWidth);
                if (annotation instanceof FreeTextAnnotation) {
                    FreeTextAnnotation freeTextAnnotation = (FreeTextAnnotation) annotation;
                    if (pageSize != null
                            && freeTextAnnotation.getIntent() == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
                        // Resize the callout box and update its callout bounds.
                        final FreeTextAnnotationUtils.ScaleMode verticalScaleMode = FreeTextAnnotationUtils.ScaleMode.SCALE;
                        final FreeTextAnnotationUtils.ScaleMode horizontalScaleMode = FreeTextAnnotationUtils.ScaleMode.SCALE;
                        // The box is scaled in both directions, and the callout bounds are then
                        // recomputed so the leader line follows the new box. Calling them in the
                        // other order would leave the bounds matching the old box.
                        CommonUtils.resizeFreeTextBox(freeTextAnnotation,
                                pageSize,
                                verticalScaleMode,
                                horizontalScaleMode);
                        CommonUtils.updateCalloutBounds(freeTextAnnotation);
                    }
                }
                return true;
            case FREETEXT:
                // Without a page size, or for a free-text annotation that is not a callout, only
                // the border width changes and the box keeps its current size.
                annotation.setBorderWidth(lineWidth);
                if (annotation instanceof FreeTextAnnotation) {
                    FreeTextAnnotation freeTextAnnotation = (FreeTextAnnotation) annotation;
                    if (pageSize != null
                            && freeTextAnnotation.getIntent() == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
                        // Resize the callout box and update its callout bounds.
                        final FreeTextAnnotationUtils.ScaleMode verticalScaleMode = FreeTextAnnotationUtils.ScaleMode.SCALE;
                        final FreeTextAnnotationUtils.ScaleMode horizontalScaleMode = FreeTextAnnotationUtils.ScaleMode.SCALE;
                        CommonUtils.resizeFreeTextBox(freeTextAnnotation,
                                pageSize,
                                verticalScaleMode,
                                horizontalScaleMode);
                        CommonUtils.updateCalloutBounds(freeTextAnnotation);
                    }
                }
                return true;
            // Line, polyline and polygon share BaseLineAnnotation's line width, which is the same
            // field getBorderWidthValue reads for these types.
            case LINE:
            case POLYLINE:
            case POLYGON:
                ((BaseLineAnnotation) annotation).setLineWidth(lineWidth);
                return true;
            case INK:
                ((InkAnnotation) annotation).setLineWidth(lineWidth);
                return true;
            default:
        }
        return false;
    }

    /**
     * Returns null for every type other than FREETEXT. A free-text font name that the font manager
     * does not know also yields whatever the manager returns for a miss.
     */
    public static Font getFont(@NonNull final Annotation annotation) {
        if (annotation.getType() != AnnotationType.FREETEXT) {
            return null;
        }

        final FreeTextAnnotation ft = (FreeTextAnnotation) annotation;
        final String fontName = ft.getFontName();
        // This looks up the font manager directly, unlike the static initializer, which first
        // checks whether it exists.
        return Modules.getFontManager().getFontByName(fontName);
    }

    /**
     * Only the tool at the single ordinal below returns a non-zero color. Every other tool gets 0,
     * so reordering AnnotationTool changes which tool receives it.
     */
    @ColorInt
    public static int getToolDefaultColor(final AnnotationTool tool) {
        // Only the tool at ordinal 21 has a non-transparent default color.
        if (tool.ordinal() != 21) {
            return 0;
        }
        return 0xff000000;
    }

    /**
     * Uses the default variant, so a highlighter-style ink variant gets the ink color here, not
     * the highlight color.
     */
    @ColorInt
    public static int getToolColor(final Context context, AnnotationTool tool) {
        return getToolColorForVariant(context, tool, AnnotationToolVariant.defaultVariant());
    }

    /**
     * Dispatches on the enum ordinal rather than on named constants. Inserting or reordering
     * AnnotationTool values silently remaps these colors. Any ordinal without a case falls to the
     * highlight color.
     */
    @ColorInt
    public static int getToolColorForVariant(
            Context context, @NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
        // Colors are resolved through ContextCompat so they follow the context's resources. The
        // context must therefore be non-null for every branch except the one that returns 0.
        switch (tool.ordinal()) {
            case 1:
                return ContextCompat.getColor(context, R.color.pspdf__color_default_highlight);
            case 2:
                return ContextCompat.getColor(context, R.color.pspdf__color_default_strikeout);
            case 3:
                return ContextCompat.getColor(context, R.color.pspdf__color_default_underline);
            case 4:
                return ContextCompat.getColor(context, R.color.pspdf__color_default_squiggle);
            case 5:
                return ContextCompat.getColor(context, R.color.pspdf__color_default_freetext);
            // This tool is the only one whose color depends on the variant. The highlighter preset
            // gets the highlight color, and every other variant gets the ink color.
            case 7:
                if (variant.equals(AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.HIGHLIGHTER))) {
                    return ContextCompat.getColor(context, R.color.pspdf__color_default_highlight);
                }
                return ContextCompat.getColor(context, R.color.pspdf__color_default_ink);
            case 8:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return ContextCompat.getColor(context, R.color.pspdf__color_default_ink);
            // Returns 0, a fully transparent color, instead of reading any resource.
            case 20:
                return 0;
            case 21:
                return ContextCompat.getColor(context, R.color.pspdf__color_default_redaction);
            // The fallback covers ordinal 0, the ordinals skipped above (6, 9, 10, 16 to 19) and
            // anything beyond 21.
            default:
                return ContextCompat.getColor(context, R.color.pspdf__color_default_highlight);
        }
    }

    /**
     * Picks the first non-empty source in order: the annotation's contents, then, for text markup
     * only, the text under the markup, then the fallback. For example, a highlight with empty
     * contents over the words "foo bar" yields "foo bar".
     */
    @NonNull
    private static String getDisplayText(
            @NonNull final Annotation annotation, @NonNull String fallback) {
        final String contents = annotation.getContents();
        if (!TextUtils.isEmpty(contents)) {
            return contents;
        }
        if (annotation instanceof TextMarkupAnnotation) {
            final String text = ((TextMarkupAnnotation) annotation).getHighlightedText();
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return fallback;
    }

    /**
     * Types that break out of the switch share the tail below, which prefers contents over the
     * localized type name. Link, text markup, ink, stamp, rich media, screen and unknown types
     * return from inside the switch with their own rules.
     */
    public static String getAnnotationDisplayName(
            final Context context, final Annotation annotation) {
        String string;
        switch (annotation.getType()) {
            // A link shows its name when set and otherwise the localized link label. Contents are
            // never consulted for links.
            case LINK: {
                final String linkString =
                        LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_link);
                final String name = annotation.getName();
                return !TextUtils.isEmpty(name) ? name : linkString;
            }
            case HIGHLIGHT:
                return getDisplayText(annotation,
                        LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_highlight));
            case STRIKEOUT:
                return getDisplayText(annotation,
                        LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_strikeout));
            case UNDERLINE:
                return getDisplayText(annotation,
                        LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_underline));
            case SQUIGGLY:
                return getDisplayText(annotation,
                        LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_squiggly));
            case FREETEXT:
                string = LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_freetext);
                break;
            // With empty contents, the label is the localized ink name, ", " and a pluralised line
            // count. For example, an ink annotation with three lines gives the ink label followed
            // by ", " and the plural form for 3.
            case INK: {
                final String inkString =
                        LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_ink);
                StringBuilder inkBuilder = new StringBuilder();
                final String contents = annotation.getContents();
                if (!TextUtils.isEmpty(contents)) {
                    inkBuilder.append(contents);
                } else {
                    inkBuilder.append(inkString);

                    // The line count is appended only for a real InkAnnotation. Another subclass
                    // reporting INK gets the bare localized name.
                    if (annotation instanceof InkAnnotation) {
                        final int numberOfLines = ((InkAnnotation) annotation).getLines().size();
                        inkBuilder.append(", ");
                        inkBuilder.append(
                                LocalizationUtils.getLocalizedQuantityString(
                                        context,
                                        R.plurals.pspdf__lines_number,
                                        null,
                                        numberOfLines,
                                        new Object[] {numberOfLines}));
                    }
                }
                return inkBuilder.toString();
            }
            case SQUARE:
                string = LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_square);
                break;
            case CIRCLE:
                string = LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_circle);
                break;
            case LINE:
                string = LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_line);
                break;
            case NOTE:
                string = LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_note);
                break;
            // Joins the stamp's title and contents. A title and contents of "Approved" and "ok"
            // give "Approved: ok", a title alone gives "Approved", and contents alone give "ok".
            // Only when both are empty does the localized stamp label appear.
            case STAMP: {
                final String stampString =
                        LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_stamp);
                StringBuilder stampBuilder = new StringBuilder();
                boolean titlePresent = false;
                if (annotation instanceof StampAnnotation) {
                    String title = ((StampAnnotation) annotation).getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        stampBuilder.append(title);
                        titlePresent = true;
                    }
                }
                final String contents = annotation.getContents();
                if (!TextUtils.isEmpty(contents)) {
                    // The separator is written only when a title came first, so contents without a
                    // title carry no leading ": ".
                    if (titlePresent) {
                        stampBuilder.append(": ");
                    }
                    stampBuilder.append(contents);
                }
                final String stampText = stampBuilder.toString();
                return !TextUtils.isEmpty(stampText) ? stampText : stampString;
            }
            case RICHMEDIA:
                return LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_rich_media);
            case SCREEN:
                return LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_screen);
            case FILE:
                string = LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_file);
                break;
            case SOUND:
                string = LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_sound);
                break;
            case POLYGON:
                string = LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_polygon);
                break;
            case POLYLINE:
                string = LocalizationUtils.getLocalizedString(context, R.string.pspdf__annotation_type_polyline);
                break;
            // Unlisted types show their name, or an empty string when the name is missing. The
            // result is therefore never null, but it can be empty.
            default: {
                final String name = annotation.getName();
                return TextUtils.isEmpty(name) ? "" : name;
            }
        }
        // Prefer the annotation's contents over the localized type name.
        final String contents = annotation.getContents();
        // For free text, square, circle, line, note, file, sound, polygon and polyline, non-empty
        // contents win. Otherwise the localized type label set in the switch is used.
        return !TextUtils.isEmpty(contents) ? contents : string;
    }

    /** The display name RenderKeyProvider falls back to for a tool: the tool's name. */
    public static String getDocumentDisplayName(final AnnotationTool tool, final AnnotationToolVariant variant) {
        return tool.name();
    }

    /** Returns a display name for the document, falling back to a localized "unnamed" string. */
    public static String getDocumentDisplayName(final Context context, final PdfDocument document) {
        // The document must be an InternalDocument, otherwise the cast throws. Regular documents
        // use their title, and an empty or null title falls back to the localized "unnamed
        // document" string.
        if (((InternalDocument) document).getImageDocument() == null) {
            String documentTitle = document.getTitle();
            if (documentTitle == null || documentTitle.length() == 0) {
                documentTitle =
                        LocalizationUtils.getLocalizedString(
                                context, R.string.pspdf__activity_title_unnamed_document);
            }
            return documentTitle;
        }

        // Image documents use the name the fragment helper derives from the image document. When
        // that is null, a separate localized "unnamed image" string is returned.
        final String imageName =
                FragmentHelper.getImageDocumentName(((InternalDocument) document).getImageDocument());
        if (imageName != null) {
            return imageName;
        }

        return LocalizationUtils.getLocalizedString(context, R.string.pspdf__unnamed_image_document);
    }

    /**
     * Stamps take their color from StampColors rather than from the annotation's own color field.
     * Every other type returns getColor() as is.
     */
    @ColorInt
    public static int getAnnotationColor(final Annotation annotation) {
        if (annotation.getType() == AnnotationType.STAMP) {
            return StampColors.getStampColor((StampAnnotation) annotation);
        }
        return annotation.getColor();
    }

    /**
     * Updates the given free-text annotation's font size to {@code textSize}.
     *
     * <p>If the annotation is a free-text callout and {@code pageSize} is given, its box is resized
     * afterwards.
     */
    public static boolean setTextSize(Annotation annotation, int textSize, Size pageSize) {
        // Only free-text annotations accept a text size. Any other type returns false without
        // being changed.
        if (annotation.getType() == AnnotationType.FREETEXT) {
            final FreeTextAnnotation ft = (FreeTextAnnotation) annotation;
            ft.setTextSize(textSize);

            // The resize and callout-bounds update run only for callouts when a page size is
            // given. A plain free-text box keeps its size after the text size changes.
            if (pageSize != null && ft.getIntent() == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
                final FreeTextAnnotationUtils.ScaleMode verticalScaleMode = FreeTextAnnotationUtils.ScaleMode.SCALE;
                final FreeTextAnnotationUtils.ScaleMode horizontalScaleMode = FreeTextAnnotationUtils.ScaleMode.SCALE;
                CommonUtils.resizeFreeTextBox(ft, pageSize, verticalScaleMode, horizontalScaleMode);
                CommonUtils.updateCalloutBounds(ft);
            }
            return true;
        }
        return false;
    }

    /**
     * Accepts the same types that getLineEnds reads. A false result means nothing was changed.
     */
    public static boolean setLineEnds(
            final Annotation annotation,
            final LineEndType startLineEnd,
            final LineEndType endLineEnd) {

        switch (annotation.getType()) {
            case LINE:
                ((LineAnnotation) annotation).setLineEnds(startLineEnd, endLineEnd);
                return true;
            // A callout has a single line end, so only endLineEnd is applied and startLineEnd is
            // ignored. This mirrors getLineEnds, which reports NONE as the start for callouts.
            case FREETEXT:
                final FreeTextAnnotation ft = (FreeTextAnnotation) annotation;
                if (ft.getIntent() == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
                    ft.setLineEnd(endLineEnd);
                    return true;
                }
                break;
            case POLYLINE:
                ((PolylineAnnotation) annotation).setLineEnds(startLineEnd, endLineEnd);
                return true;
            default:
        }
        return false;
    }

    /**
     * Sets the points of the given {@code annotation}.
     *
     * @param annotation The annotation whose points we set.
     * @param points list of points. Line annotations need at least 2 points.
     * @param forceNewPoints If {@code true}, line, polygon and polyline points are set on the internal
     *     annotation without syncing them to the core.
     * @return {@code true}, if points have been changed, {@code false}, otherwise (e.g. less than two
     *     points provided for line-annotations).
     */
    public static boolean setPoints(
            Annotation annotation, List<PointF> points, boolean forceNewPoints) {
        // Mirrors getAnnotationPoints. When forceNewPoints is true, lines, polygons and polylines
        // take the internal path that skips the core sync, while free-text callout points always
        // go through the public setter.
        switch (annotation.getType()) {
            case LINE:
                // Fewer than two points leaves a line unchanged and returns false.
                if (points.size() < 2) {
                    return false;
                }

                // The public setter uses only the first two points, so for a list of four points
                // the last two are dropped. The forced path below receives the whole list instead.
                if (!forceNewPoints) {
                    ((LineAnnotation) annotation).setPoints(points.get(0), points.get(1));
                } else {
                    annotation.getInternal().setPointsWithoutCoreSync(points);
                }
                break;
            // Callout points are set without a size check or the forced path, so an empty list is
            // passed straight through.
            case FREETEXT:
                ((FreeTextAnnotation) annotation).setCallOutPoints(points);
                break;
            case POLYGON:
                if (!forceNewPoints) {
                    ((PolygonAnnotation) annotation).setPoints(points);
                } else {
                    annotation.getInternal().setPointsWithoutCoreSync(points);
                }
                break;
            case POLYLINE:
                if (!forceNewPoints) {
                    ((PolylineAnnotation) annotation).setPoints(points);
                } else {
                    annotation.getInternal().setPointsWithoutCoreSync(points);
                }
                break;
            // Types without points return false and are not modified.
            default:
                return false;
        }

        return true;
    }

    /**
     * Works only on free text. The annotation stores just the font's name, and getFont later
     * resolves that name back through the font manager.
     */
    public static boolean setFont(
            final Annotation annotation, final Font font, final Size pageSize) {
        if (annotation.getType() != AnnotationType.FREETEXT) {
            return false;
        }
        final FreeTextAnnotation ft = (FreeTextAnnotation) annotation;
        // The font argument is dereferenced here, so passing null throws a NullPointerException
        // for free-text annotations.
        ft.setFontName(font.getName());

        if (pageSize != null && ft.getIntent() == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
            final FreeTextAnnotationUtils.ScaleMode verticalScaleMode = FreeTextAnnotationUtils.ScaleMode.SCALE;
            final FreeTextAnnotationUtils.ScaleMode horizontalScaleMode = FreeTextAnnotationUtils.ScaleMode.SCALE;
            CommonUtils.resizeFreeTextBox(ft, pageSize, verticalScaleMode, horizontalScaleMode);
            CommonUtils.updateCalloutBounds(ft);
        }
        return true;
    }

    /**
     * Only redactions have an outline color. Any other type returns false unchanged, and
     * getRedactionOutlineColor reports 0 for such types.
     */
    public static boolean setOutlineColor(
            final Annotation annotation, @ColorInt final int outlineColor) {
        switch (annotation.getType()) {
            case REDACT:
                ((RedactionAnnotation) annotation).setOutlineColor(outlineColor);
                return true;
            default:
        }
        return false;
    }

    /**
     * Applies to redactions only. It pairs with shouldRepeatRedactionOverlayText, which reports
     * false for every other type.
     */
    public static boolean setRepeatOverlayText(
            final Annotation annotation, final boolean repeatOverlayText) {
        switch (annotation.getType()) {
            case REDACT:
                ((RedactionAnnotation) annotation).setRepeatOverlayText(repeatOverlayText);
                return true;
            default:
        }
        return false;
    }

    /**
     * Applies to redactions only, and the overlay text is passed through unchecked.
     * getRedactionOverlayText reads it back, returning null for non-redactions.
     */
    public static boolean setOverlayText(final Annotation annotation, final String overlayText) {
        switch (annotation.getType()) {
            case REDACT:
                ((RedactionAnnotation) annotation).setOverlayText(overlayText);
                return true;
            default:
        }
        return false;
    }

    /**
     * Check given {@link FormElement} is editable or not. This returns {@code true} if :
     *
     * <ul>
     *   <li>The {@param formElement} is non-readonly <b>and</b>
     *   <li>It's underlying {@link Annotation} is editable.
     * </ul>
     *
     * @param formElement to check.
     * @return {@code true} if the given {@param formElement} is editable, otherwise returns {@code
     *     false}.
     * @see AnnotationUtils#isEditable(Annotation)
     */
    public static boolean isFormElementEditable(FormElement formElement) {
        // Short-circuit order matters: the null check comes first so that isReadOnly is never
        // called on null. A null annotation on the element is handled by isEditable, which returns
        // false for it.
        return (formElement != null
                && !formElement.isReadOnly()
                && AnnotationUtils.isEditable(formElement.getAnnotation()));
    }

    /**
     * @param property annotation property to check.
     * @return {@code true} if the given {@param property} is supported, otherwise {@code false}.
     */
    public static boolean isSupportedProperty(@NonNull AnnotationProperty property) {
        // Every property is supported except the annotation note property.
        switch (property) {
            case ANNOTATION_NOTE:
                return false;
            default:
                return true;
        }
    }

    /**
     * Only page layout params carry a page screen rect, so every other layout params type reports
     * 0.
     */
    public static int getRenderedBitmapSize(final ViewGroup.LayoutParams layoutParams) {
        if (layoutParams instanceof PageLayoutParams) {
            final PageLayoutParams pageLayoutParams = (PageLayoutParams) layoutParams;
            final RectF screenRect = pageLayoutParams.pageInfo.getScreenRect();

            int bitmapSize =
                    CommonUtils.getBitmapSizeLimit(
                            (int) screenRect.width(), -1, null);
            bitmapSize *=
                    CommonUtils.getRenderSizeLimit(
                            (int) screenRect.width(), -1, null);

            bitmapSize *= 4; // each pixel takes 4 bytes
            return bitmapSize;
        }

        return 0;
    }

    /**
     * Returns the string resource id matching given icon name. The string can be used to provide
     * accessibility descriptions to the icon.
     *
     * @param iconName the name of the icon.
     * @return the string resource id matching the icon name or 0 if the resource wasn't found.
     */
    @StringRes
    public static int getNoteIconStringRes(@NonNull final String iconName) {
        // Covers all thirteen icon names in noteIconResources, including "Key". Unlike
        // getNoteIconResource, it does not fall back to "Note", and it throws if iconName is null
        // because Java's string switch calls hashCode on it.
        switch (iconName) {
            case "Check":
                return R.string.pspdf__note_icon_checkmark;
            case "Circle":
                return R.string.pspdf__note_icon_circle;
            case "Comment":
                return R.string.pspdf__note_icon_comment;
            case "Cross":
                return R.string.pspdf__note_icon_cross;
            case "Help":
                return R.string.pspdf__note_icon_help;
            case "Insert":
                return R.string.pspdf__note_icon_insert_text;
            case "Key":
                return R.string.pspdf__note_icon_key;
            case "NewParagraph":
                return R.string.pspdf__note_icon_new_paragraph;
            case "Note":
                return R.string.pspdf__note_icon_text_note;
            case "Paragraph":
                return R.string.pspdf__note_icon_paragraph;
            case "RightArrow":
                return R.string.pspdf__note_icon_right_arrow;
            case "RightPointer":
                return R.string.pspdf__note_icon_right_pointer;
            case "Star":
                return R.string.pspdf__note_icon_star;
            // An unknown name returns 0, which is not a valid resource id, so callers must check
            // for it before loading a string.
            default:
                return 0;
        }
    }
}
