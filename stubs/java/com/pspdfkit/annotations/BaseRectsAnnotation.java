// Stand-in for the PDF SDK type com.pspdfkit.annotations.BaseRectsAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

public class BaseRectsAnnotation extends Annotation {
}
