package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;

/**
 * Helper that defines all colors used for form selection.
 */
public class FormSelectionColors {

    private static final int STYLE_ATTR = R.attr.pspdf__formSelectionStyle;

    private static final int DEFAULT_STYLE = R.style.PSPDFKit_FormSelection;

    private static final int[] STYLEABLE_ATTRS = R.styleable.pspdf__FormSelection;

    /** Color for highlighting form elements. */
    @ColorInt
    public final int highlightColor;

    /** Color for highlighting selected items of choice form elements. */
    @ColorInt
    public final int itemHighlightColor;

    /** Color used for highlighting touched form elements. */
    @ColorInt
    public final int touchedHighlightColor;

    /** Background color of selected text form elements. */
    @ColorInt
    public final int selectedTextBackgroundColor;

    /** Border color of selected text form elements. */
    @ColorInt
    public final int selectedTextBorderColor;

    /** Color used for drawing the border of a required text form element. */
    @ColorInt
    public final int requiredTextBorderColor;


    /**
     * Each color is read from the form selection style in the theme; an attribute the style does
     * not set falls back to the matching library color resource.
     */
    public FormSelectionColors(Context context) {

        // With no attribute set, values come from the style named by the theme attribute
        // STYLE_ATTR, or from DEFAULT_STYLE when the theme does not set it.
        TypedArray a = context.getTheme().obtainStyledAttributes(null, STYLEABLE_ATTRS, STYLE_ATTR, DEFAULT_STYLE);

        highlightColor = a.getColor(
                R.styleable.pspdf__FormSelection_pspdf__highlightColor,
                ContextCompat.getColor(context, R.color.pspdf__form_highlight_color));

        itemHighlightColor = a.getColor(
                R.styleable.pspdf__FormSelection_pspdf__itemHighlightColor,
                ContextCompat.getColor(context, R.color.pspdf__selected_choice_form_item_highlight_color));

        selectedTextBackgroundColor = a.getColor(
                R.styleable.pspdf__FormSelection_pspdf__selectedTextElementBackgroundColor,
                ContextCompat.getColor(context, R.color.pspdf__selected_text_form_element_background_color));

        touchedHighlightColor = a.getColor(
                R.styleable.pspdf__FormSelection_pspdf__touchedFormElementHighlightColor,
                ContextCompat.getColor(context, R.color.pspdf__touched_form_element_highlight_color));

        selectedTextBorderColor = a.getColor(
                R.styleable.pspdf__FormSelection_pspdf__selectedTextElementBorderColor,
                ContextCompat.getColor(context, R.color.pspdf__selected_text_form_element_border_color));

        requiredTextBorderColor = a.getColor(
                R.styleable.pspdf__FormSelection_pspdf__requiredTextElementBorderColor,
                ContextCompat.getColor(context, R.color.pspdf__required_text_form_element_border_color));

        // Must come after every read: a recycled TypedArray must not be used again.
        a.recycle();
    }
}
