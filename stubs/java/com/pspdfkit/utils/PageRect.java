// Stand-in for the PDF SDK type com.pspdfkit.utils.PageRect (only what the app and the SDK copy call).
package com.pspdfkit.utils;

public class PageRect {
}
