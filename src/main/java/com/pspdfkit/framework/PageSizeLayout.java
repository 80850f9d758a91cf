/*
 * Base layout that, on construction, computes each page's size in view pixels. By default pages
 * scale to the view width; when fitToWidth is set, the smaller of the width and height ratios is
 * used so the whole page fits.
 */
package com.pspdfkit.framework;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

public abstract class PageSizeLayout extends ZoomCommand {
   protected List<Size> pageSizes;
   protected boolean fitToWidth;

   public PageSizeLayout(DocumentView view, int padding, int spacing, float minZoom, float maxZoom, float initialZoom, int orientation, boolean fitToWidth) {
      super(view, padding, spacing, minZoom, maxZoom, initialZoom, orientation);
      this.fitToWidth = fitToWidth;
      // Runs inside the constructor, so fitToWidth must be assigned first. It also reads document,
      // viewWidth and viewHeight, which must be ready once the super call returns.
      this.computePageSizes();
   }

   private void computePageSizes() {
      int pageCount = this.document.getPageCount();
      this.pageSizes = new ArrayList<>(pageCount);

      for(int i = 0; i < pageCount; ++i) {
         Size pageSize = this.document.getPageSize(i);
         float width = pageSize.width;
         float height = pageSize.height;
         if(this.fitToWidth) {
            float scale = (float)this.viewWidth / width;
            float heightScale = (float)this.viewHeight / height;
            // A 1000x800 view and a 500x800 page give ratios 2.0 and 1.0, so 1.0 wins and the page
            // stays 500x800; the int casts truncate.
            scale = Math.min(scale, heightScale);
            this.pageSizes.add(new Size((int)(width * scale), (int)(height * scale)));
         } else {
            float scale = (float)this.viewWidth / width;
            this.pageSizes.add(new Size((int)(width * scale), (int)(height * scale)));
         }
      }

   }

   @Override
   public int getPageOffset(int index) {
      return -1;
   }
}
