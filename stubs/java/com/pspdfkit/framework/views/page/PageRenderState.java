// Stand-in for the PDF SDK type com.pspdfkit.framework.views.page.PageRenderState (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.page;

import android.graphics.Rect;

public class PageRenderState {
    public Rect getLocalVisibleRect() { return null; }
    public enum RenderQuality {
        LowRes, Detail;
    }
    public static class Subview {
        public PageLayout pageView;
        public PageLayout.State state;
        public PageLayout view;
        public Subview() { }
        public Subview(PageRenderState p0) { }
        public void bind(PageLayout.State p0) { }
        public void bindState(PageLayout.State p0) { }
        public void recycle() { }
        public void setRenderQuality(PageRenderState.RenderQuality p0) { }
    }
}
