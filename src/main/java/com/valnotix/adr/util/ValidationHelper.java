/*
 * Checks that an EditText holds at least a minimum number of characters, either live through a
 * TextValidator listener on every text change or once on demand. Both paths share one check that
 * sets the field's error text, such as "Password must be at least 8 characters long", and returns
 * whether it passed.
 */
package com.valnotix.adr.util;

import android.widget.EditText;
import android.widget.TextView;

public class ValidationHelper {

    public static void AddMinimumLengthValidation(EditText field, String titleOfField, int minimumLength) {
        field.addTextChangedListener(new TextValidator(field) {
            @Override
            public void validate(TextView textView, String text) {
                validateMinLength(textView, text, minimumLength, titleOfField);
            }
        });
    }

    private static boolean validateMinLength(TextView textView, String text, int minimumLength, String titleOfField) {
        // A length equal to the minimum passes, and a minimum of 0 always passes.
        if (text.length() < minimumLength) {
            textView.setError(String.format("%s must be at least %d characters long", titleOfField, minimumLength));
            return false;
        }

        return true;
    }

    public static boolean ValidateMinimumLength(EditText field, String titleOfField, int minimumLength) {
        String text = String.valueOf(field.getText());
        return validateMinLength(field, text, minimumLength, titleOfField);
    }
}
