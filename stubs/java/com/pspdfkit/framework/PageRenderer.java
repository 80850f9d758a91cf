// Stand-in for the PDF SDK type com.pspdfkit.framework.PageRenderer (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import com.pspdfkit.annotations.AnnotationType;
import io.reactivex.Single;
import java.util.EnumSet;

public class PageRenderer {
    public static EnumSet<AnnotationType> excludedTypes;
    public static Single<Bitmap> render(RenderOptions p0) { return Single.never(); }
    public static Single<Bitmap> renderPage(RenderRequest request) { return Single.never(); }
}
