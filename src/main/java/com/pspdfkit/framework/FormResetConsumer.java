/*
 * Resets every form field in the list it receives; INSTANCE lets callers share one stateless
 * consumer instead of creating new ones.
 */
package com.pspdfkit.framework;

import com.pspdfkit.forms.FormField;

import io.reactivex.functions.Consumer;

import java.util.List;

final class FormResetConsumer<T> implements Consumer<List<FormField>> {

    public static final FormResetConsumer INSTANCE = new FormResetConsumer<List<FormField>>();

    @Override
    public void accept(List<FormField> formFields) {
        for (FormField formField : formFields) {
            formField.reset();
        }
    }
}
