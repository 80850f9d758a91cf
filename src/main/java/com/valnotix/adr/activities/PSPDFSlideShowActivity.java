/*
 * Plays a PDF as an automatic slideshow. It hides the main toolbar and the thumbnail bar, then
 * after the document loads records the page count and starts a Handler runnable. The runnable
 * moves one page forward every 5000 ms. handle_bars starts or stops that timer through isRunning.
 * Reaching the last page, pressing back or destroying the activity stops it, and back also returns
 * result code 911.
 */
package com.valnotix.adr.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.PdfActivity;
import com.pspdfkit.ui.PdfThumbnailBar;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Media;

public class PSPDFSlideShowActivity extends PdfActivity {

    public static String TAG = "appdataroom";

    Media media = null;
    int pageNumber = 0;

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private PdfThumbnailBar thumbnailBar;
    /**
     * Set in onDocumentLoaded and 0 until then.
     */
    private int documentPageCount = 0;
    /**
     * Created in onDocumentLoaded; handle_bars(true) needs it to exist, while the stop path checks
     * for null.
     */
    private Handler mHandler;
    /**
     * Blocks a second start while the show is running, and tells the runnable whether to post
     * itself again.
     */
    private Boolean isRunning = false;


    /**
     * The runnable reposts itself while the slide show is running. handle_bars(false) removes the
     * pending post.
     */
    Runnable slide = new Runnable() {
        public void run() {
            // The page moves before the next post, so each step comes 5000 ms after the last.
            moveToNextPage();
            // Re-run after 5 seconds
            // while the slide show is running
            if(isRunning && getDocument() != null) {
                mHandler.postDelayed(slide, 5000);
            }
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent != null) {

            // "key" is the media id put in the intent by openSlideshow.
            int mid = intent.getExtras().getInt("key");
            media = DatabaseManager.getInstance().getMediaById(mid);
            Log.i(TAG,"LTY: PSPDFSlideActivity media id:  " + mid);
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        toolbar = (Toolbar)findViewById(R.id.pspdf__toolbar_main);
        toolbar.setVisibility(View.GONE);
        toolbar.setActivated(false);
        toolbar.invalidate();
        // The slideshow tracks its position with this counter alone, starting from the first page;
        // page-change callbacks do not update it.
        currentPageIndex = 0;
        thumbnailBar = findViewById(R.id.pspdf__activity_thumbnail_bar);
        thumbnailBar.hide();
        thumbnailBar.setVisibility(View.GONE);

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        handle_bars(false);
        super.onDestroy();
    }

    @Override public void onBackPressed() {

        // turn off the slide show
        handle_bars(false);
        Intent resultIntent = new Intent();
        // Code 911 lets the opening activity tell that the slideshow was ended with back.
        setResult(911, resultIntent);
        finish();
    }


    @Override
    public void onDocumentLoaded(PdfDocument document) {
        super.onDocumentLoaded(document);

        documentPageCount = document.getPageCount();
        // Created on the main thread here, so slide steps run on that thread.
        mHandler = new Handler();
        handle_bars(true);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
    {

        // Returning true without inflating anything gives an empty options menu.
        return true;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {

        menuItem.getItemId();


        return super.onOptionsItemSelected(menuItem);
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {

        return true;
    }
    @Override public boolean onPageClick(PdfDocument document, int pageIndex, MotionEvent event, PointF documentPoint, Annotation clickedAnnotation) {
        // Returning false leaves page taps to the default handling.
        return false;
    }

    boolean hidebars_activated = false;
    public void handle_bars(boolean show)
    {

        // Starts only when asked to show and not already running. Every other call stops the show,
        // including a second call with true while it runs.
        if(show == true && isRunning == false)
        {

            hidebars_activated = true;
            this.isRunning = true;
            mHandler.postDelayed(slide, 5000);
        }
        else
        {
            hidebars_activated = false;
            this.isRunning = false;
            if(mHandler != null)
            {
                mHandler.removeCallbacks(slide);
            }
        }

    }

    int currentPageIndex = 0;

    public void moveToNextPage()
    {

        // At the last page, stop the slide show and close
        if(currentPageIndex + 1 >= documentPageCount)
        {
            handle_bars(false);
            finish();
        }

        // Both orientation branches advance the same way: one page with animation, then the
        // counter goes up.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {

            // landscape
            if(currentPageIndex + 1 < documentPageCount)
            {
                setPageIndex(currentPageIndex + 1, true);
                currentPageIndex++;
            }
        }
        else {

            if(currentPageIndex + 1 < documentPageCount)
            {
                setPageIndex(currentPageIndex + 1, true);
                currentPageIndex++;
            }
        }


    }

    public void updateToolbar()
    {

    }

}
