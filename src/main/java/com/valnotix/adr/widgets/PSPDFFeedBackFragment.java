/*
 * Extends the PSPDFKit PdfFragment without adding or changing any behavior.
 */
package com.valnotix.adr.widgets;

import com.pspdfkit.ui.PdfFragment;

public class PSPDFFeedBackFragment extends PdfFragment {
}
