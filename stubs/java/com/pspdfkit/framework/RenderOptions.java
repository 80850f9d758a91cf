// Stand-in for the PDF SDK type com.pspdfkit.framework.RenderOptions (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class RenderOptions {
}
