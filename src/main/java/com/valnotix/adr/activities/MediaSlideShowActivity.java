/*
 * Runs a timed slideshow over a list of media ids passed in the launching intent, showing each
 * item in turn inside this activity or handing it to another activity. A Handler posts the
 * slideshow runnable, which calls MoveToNextMedia to load the next record from DatabaseManager and
 * pass it to SlideShowFunction. That method plays a video in a ViewMediaView, opens a PDF in a
 * separate PDF activity after downloading it when it is not stored offline, or launches a viewer
 * intent for some document types. The flag hidebars_activated, toggled only through handle_bars,
 * gates both the timer and whether an item is shown, and runslideshow stays false until the play
 * button is pressed.
 */
package com.valnotix.adr.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.pspdfkit.PSPDFKit;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.document.download.DownloadJob;
import com.pspdfkit.document.download.DownloadRequest;
import com.pspdfkit.document.download.Progress;
import com.pspdfkit.document.download.source.DownloadSource;
import com.pspdfkit.ui.PdfActivityIntentBuilder;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.squareup.picasso.Picasso;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.models.ViewMediaModel;
import com.valnotix.adr.util.JSEventHandler;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.MediaHelper;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.MediaType;
import com.valnotix.adr.views.ViewMediaView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Holds the slideshow state for one list of media ids; the fields below are shared by the click
 * listeners, the timer runnable, the video listeners and the download callbacks.
 */
public class MediaSlideShowActivity extends BaseFragmentContainerActivity {
    /**
     * Set to this activity in onCreate and passed as the context to SlideShowFunction.
     */
    Context global_context;
    /**
     * Created with no looper argument while onCreate runs, so the runnable it posts runs on the UI
     * thread.
     */
    Handler mHandler;
    ViewMediaModel model;
    ViewMediaView view;
    /**
     * Index into mediaList of the item MoveToNextMedia will load next; it starts at 0.
     */
    int currentIndex;
    Media currentMedia;
    /**
     * Media ids read from the intent extra mediaList; onResume re-arms the timer only when this is
     * non-null.
     */
    int[] mediaList = null;
    /**
     * True while the timer may run and items may be shown; set and cleared only inside
     * handle_bars.
     */
    boolean hidebars_activated = false;
    /**
     * Stays false until the play button is pressed; the runnable reschedules itself only while it
     * is true.
     */
    boolean runslideshow = false;
    boolean ispdf = false;
    /**
     * Delay in milliseconds before the next tick; MoveToNextMedia sets it to 5000, or to 5 for a
     * PDF.
     */
    int updateInterval = 5;
    /**
     * Counts consecutive items passed over without being shown, so the skipping recursion stops
     * after one pass over the list.
     */
    int skippedCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance whose saved state has finishOnResume set to true is finished.
        if(savedInstanceState != null) {
            boolean finishOnResume = savedInstanceState.getBoolean("finishOnResume", false);
            if(finishOnResume) {
                this.finish();
            }
        }

        Bundle extras = getIntent().getExtras();

        DatabaseManager.init(this);
        View browser = View.inflate(this, R.layout.media_slideshow_activity, null);

        setContentView(browser);

        global_context = this;
        DatabaseManager.getInstance().getSession();

        this.model = new ViewMediaModel();
        // The ids come from the intent extras, so the activity expects to be started with a
        // mediaList int array.
        this.mediaList = extras.getIntArray("mediaList");

        // The handler is created for every non-empty list, so a single item is also shown once
        // play is pressed.
        if(mediaList.length>0){
            mHandler = new Handler();
        }

        // Only the first id is looked up here, and only to show its thumbnail on the start screen.
        Media thismedia = DatabaseManager.getInstance().getMediaById(mediaList[0]);

        if (thismedia.getThumbFile() != null) {
            String mediaThumbUrl = thismedia.getThumbFile().getDownloadURL();
            ImageView iv = (ImageView) findViewById(R.id.ivStartThumbnail);

            // Spaces in the thumbnail URL are encoded as %20 before Picasso loads it into the
            // start image.
            Picasso.with(this)
                    .load(mediaThumbUrl.replace(" ", "%20"))
                    .into(iv);
        }

        ImageView playButton = (ImageView) findViewById(R.id.ivSlideShowPlay);
        playButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tick runs after 5 ms, and it shows an item only if onResume has
                // already switched hidebars_activated on.
                runslideshow = true;
                // the handler only exists when there is at least one media item
                if (mHandler != null) {
                    mHandler.postDelayed(slideshow, 5);
                }
            }
        });

        Button done = (Button) findViewById(R.id.btnDone);
        done.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done behaves like the back key, so a web slide with history navigates back
                // instead of closing.
                onBackPressed();
            }
        });

        // The header layout is tinted only when the separateColor boolean resource is true.
        RelativeLayout footer = (RelativeLayout) findViewById(R.id.header);
        if(getResources().getBoolean(R.bool.separateColor)) {
            footer.setBackgroundColor(getResources().getColor(R.color.headerColor));
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Passing true marks the slideshow as active and, once play has been pressed, posts the next
     * tick after updateInterval; passing false marks it inactive and drops any pending tick, which
     * is how videos, PDFs and the back key pause the timer.
     */
    public void handle_bars(boolean activate){
        if(activate){
            hidebars_activated = true;
            if(runslideshow && mHandler != null){
                mHandler.postDelayed(slideshow, updateInterval);
            }
        }else{
            hidebars_activated = false;
            if (mHandler != null) {
                mHandler.removeCallbacks(slideshow);
            }
        }
    }


    /**
     * Shows the item at currentIndex, then advances with wrap-around. With three ids the order is
     * 0, 1, 2, 0. The index advances even when nothing is shown because hidebars_activated is
     * false. Types other than Image, PDF, Video and WebBundle are skipped by moving on again,
     * at most once through the list.
     */
    private void MoveToNextMedia(){
        // The item is read before the index moves, so after this step currentIndex names the item
        // that follows the one being handled.
        currentMedia = DatabaseManager.getInstance().getMediaById(mediaList[currentIndex]);
        currentIndex++;
        // wrap around once past the last item
        if(currentIndex >= mediaList.length){
            currentIndex = 0;
        }
        // A PDF gets 5 ms: it is shown in a separate activity, and once this activity resumes,
        // handle_bars(true) posts the next tick after only this delay.
        updateInterval = 5000;
        if(currentMedia.getMediaTypeId() == MediaType.PDF.ordinal()){
            updateInterval = 5;
        }

        if(currentMedia.getMediaTypeId() == MediaType.Image.ordinal()||
            currentMedia.getMediaTypeId() == MediaType.PDF.ordinal()||
            currentMedia.getMediaTypeId() == MediaType.Video.ordinal()||
            currentMedia.getMediaTypeId() == MediaType.WebBundle.ordinal()){
                if(hidebars_activated) {
                    SlideShowFunction(global_context, currentMedia);
                } else {
                    // A displayable item met while the slideshow is inactive still ends a run of
                    // skipped items.
                    skippedCount = 0;
                }
        }else if(++skippedCount < mediaList.length){
           MoveToNextMedia();
        }
    }

    private void SlideShowFunction(Context context,Media media){


        // A media whose file is not present is skipped rather than shown, at most once through
        // the list.
        if (!Utility.DoesFileExist(media.getFile(), activity)) {
            if (++skippedCount < mediaList.length) {
                MoveToNextMedia();
            }
        }else {
            // Reset so that a later run of missing or unsupported items again gets a full pass
            // before stopping.
            skippedCount = 0;

            // The model carries the media record, its file and this activity as context into the
            // ViewMediaView set up below.
            this.model.media = media;
            this.model.file = media.getFile();
            this.model.setActivity(this);
            this.model.setContext(this);

            int i =media.getId();
            if (media != null) {

                // Document, Text, Presentation and the spreadsheet case of Other open an external
                // viewer through launchIntent, each with its own MIME type and failure message.
                if (media.getMediaTypeId() == MediaType.Document.ordinal()) {
                    launchIntent(this.model, "application/msword",i,"This device does not support the Word file type. Download Microsoft Word from Google Play to view this content.");
                }

                if (media.getMediaTypeId() == MediaType.Text.ordinal()) {
                    // Extensions beginning with htm, such as html, are not sent to an external
                    // viewer.
                    if (!media.getFile().getExt().toLowerCase(Locale.ENGLISH).startsWith("htm")) {
                        launchIntent(this.model, "text/plain",i,"This device does not support the Text / HTML file type. Download Notepad from Google Play to view this content.");
                    }
                }

                if (media.getMediaTypeId() == MediaType.Presentation.ordinal()) {
                    launchIntent(this.model, "application/vnd.ms-powerpoint",i,"This device does not support the PowerPoint file type. Download Microsoft PowerPoint from Google Play to view this content.");
                }

                if (media.getMediaTypeId() == MediaType.Other.ordinal()) {
                    if (media.getFile().getExt().toLowerCase(Locale.ENGLISH).startsWith("xls")) {
                        // The MIME type is first looked up from the download URL's extension; if
                        // that yields null or fewer than four characters, an extension starting
                        // with xlsx maps to the Open XML sheet type and anything else starting
                        // with xls maps to the older Excel type.
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(media.getFile().getDownloadURL()));
                        if (mimeType == null || mimeType.length() < 4) {
                            if (media.getFile().getExt().toLowerCase(Locale.ENGLISH).startsWith("xlsx")) {
                                mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                            } else {
                                mimeType = "application/vnd.ms-excel";
                            }
                        }
                        Log.i("appdataroom", "LTY MimeType excel: " + mimeType);
                        launchIntent(this.model, mimeType,i,"This device does not support the XLS/XLSX file type. Download Microsoft Excel from Google Play to view this content.");
                    }
                }

                // The action bar shows the media title, or the file name when the title is null.
                if (media.getTitle() != null) {
                    getActionBar().setTitle(media != null && media.getTitle() != null ? media.getTitle() : media.getFile().getName());
                } else if (media.getFile().getName() != null) {
                    getActionBar().setTitle(media.getFile().getName());
                }

            }

            // Setting this view as the content replaces the whole start screen, including the play
            // and done buttons.
            this.view = (ViewMediaView) View.inflate(MediaSlideShowActivity.this, R.layout.view_media, null);
            this.view.setModel(this.model);
            this.view.setViewListener(viewListener);

            setContentView(this.view);

            if (media != null && media.getMediaTypeId() == MediaType.Video.ordinal()) {
                final ViewMediaModel mode_context = this.model;

                // The timer is paused while a video plays; the completion listener resumes it.
                handle_bars(false);
                final VideoView videoView = (VideoView) view.findViewById(R.id.vvVideoView);

                videoView.setVisibility(View.VISIBLE);

                final WebView wVideoView = (WebView)view.findViewById(R.id.wvWebView);

                if (wVideoView != null) {
                    wVideoView.setVisibility(View.GONE);
                }

                // Offline media play from the app storage directory by file name; other media
                // stream from the download URL.
                if(this.model.media.isAvailable_offline()) {
                    Log.i("appdataroom", "LTY: available offline " + StorageHelper.getStorageDir(getApplicationContext()) +"/" + media.getFile().getFileName());
                    videoView.setVideoPath(StorageHelper.getStorageDir(getApplicationContext()) + "/" + media.getFile().getFileName());
                }
                else {
                    Log.i("appdataroom", "LTY: not available offline " + media.getFile().getDownloadURL());
                    videoView.setVideoURI(Uri.parse(media.getFile().getDownloadURL()));
                }

                MediaController mediaController = new MediaController(MediaSlideShowActivity.this);
                mediaController.setAnchorView(videoView);
                videoView.setMediaController(mediaController);

                // When playback ends the timer is re-armed and the next item is loaded at once.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        handle_bars(true);
                        MoveToNextMedia();
                    }
                });

                // Returning false leaves the error to VideoView's default handling instead of
                // consuming it here.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                        return false;
                    }
                });

                // A file with the extension mov is not played: the timer is re-armed and the next
                // item is loaded at once.
                if(Utility.GetExtension(mode_context.media.getFile().getFileName()).equals
                        ("mov")){
                    handle_bars(true);
                    MoveToNextMedia();
                }else{
                    videoView.start();

                }

            }
            else if (media != null && media.getMediaTypeId() == MediaType.PDF.ordinal()) {
                ispdf = true;
                final String license = getResources().getString(R.string.PDFLicense);
                final int page = 0;
                Uri pdfuri = null;

                // An offline PDF is shared through FileProvider with the authority from resources;
                // if that throws, a plain file URI in the same storage directory is used instead.
                if(media.isAvailable_offline()){

                    handle_bars(false);

                    try{
                        // pdf is available offline
                        File file = new File(String.format("%s/%s",StorageHelper.getStorageDir(this.model.getContext()),this.model.media.getFile().getFileName()));
                        pdfuri = FileProvider.getUriForFile(
                                this,
                                getResources().getString(R.string.authorities),
                                file);
                    }catch (Exception ex){
                        try{
                            File sdCard2 = new File(String.format("%s/%s", StorageHelper.getStorageDir(this), media.getFile().getFileName()));
                            String path2 = String.format("%s/%s", StorageHelper.getStorageDir(this).getPath(), sdCard2.getName());
                            pdfuri = Uri.fromFile(new File(path2));
                        }catch (Exception e){
                            Log.i("appdataroom", "hi");
                        }


                    }

                    pdfSlideShow(license,media,page,pdfuri);
                }else {
                    // attempt to download pdf
                    handle_bars(false);

                    // Without a cache directory the method returns with the timer still paused by
                    // the call above.
                    if (StorageHelper.getCacheDir(context) == null) {
                        return;
                    }

                    final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBarMedia);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(100);

                    String target = StorageHelper.getCacheDir(context).getAbsolutePath() + "/" + media.getFile().getName();
                    Log.i("appdataroom", "LTY: " + target);
                    File out = new File(target);
                    try {
                        // The screen orientation is locked during the download and reset on
                        // completion, on error and on a failure to start.
                        Utility.lockOrientation((Activity) context);
                        // The download source is the one nested in ViewMediaActivity, built from
                        // the media's download URL.
                        ViewMediaActivity.WebDownloadSource source = new ViewMediaActivity.WebDownloadSource(new URL(media.getFile().getDownloadURL()));
                        DownloadJob downloadJob = DownloadJob.startDownload(new DownloadRequest.Builder(context)
                                .source(source)
                                .outputFile(out)
                                .overwriteExisting(true)
                                .build());
                        downloadJob.setProgressListener(new DownloadJob.ProgressListenerAdapter() {
                            @Override
                            public void onProgress(Progress progress) {
                                // The percentage is computed in floating point, so 2500 of 10000
                                // bytes gives 25.
                                int percentage = (int)(((float)(100L * (long)progress.bytesReceived) / (float)progress.totalBytes));
                                progressBar.setProgress(percentage);
                            }

                            @Override
                            public void onComplete(File file) {
                                // The progress bar is hidden on the UI thread, then the downloaded
                                // file is opened as a file URI.
                                Utility.resetOrientation((Activity) context);
                                MediaSlideShowActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                                pdfSlideShow(license,media,page,Uri.fromFile(file));
                            }

                            @Override
                            public void onError(Throwable exception) {
                                Utility.resetOrientation((Activity) context);
                                // The shown message is the localized unavailable label, a line
                                // break, then the exception message, or nothing when that is null;
                                // the timer is restarted so the slideshow moves on.
                                String message = exception.getMessage() != null ? exception.getMessage() : "";
                                message = Localizer.Localize(Localizer.Keys.MEDIA_UNAVAILABLE_OFFLINE_LABEL) + "\n" + message;

                                String finalMessage = message;
                                MediaSlideShowActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                        handle_bars(true);
                                        Utility.displaySupportMessage(context, Localizer.Localize(Localizer.Keys.MEDIA_OFFLINE_LABEL), finalMessage);
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        // Failures while starting the download, such as a malformed URL, undo the
                        // orientation lock, hide the progress bar and restart the timer.
                        e.printStackTrace();
                        Utility.resetOrientation((Activity) context);
                        progressBar.setVisibility(View.GONE);
                        handle_bars(true);
                    }
                }

            }

        }
    }

    /**
     * Opens the PDF in PSPDFSlideShowActivity with a configuration built from the selected
     * account's annotation and form settings.
     */
    public void pdfSlideShow(String license,Media media,int page,Uri uri){
        PSPDFKit.initialize(this, license);

        PageFitMode pageFitMode = PageFitMode.FIT_TO_WIDTH;
        // With a maximum texture size of 4096 the page fits the screen; with 8192 it fits the
        // width.
        if (MediaHelper.getMaxTextureSize() < 6500){
            pageFitMode = PageFitMode.FIT_TO_SCREEN;
        }
        int pix = media.getId();
        Bundle extras = new Bundle();
        extras.putInt("key", pix);
        extras.putInt("pageNumber", page);
        Integer annotAccess = DatabaseManager.getInstance().getSession().getSelectedAccount().getAnnotationsEnabled();
        Integer formsAccess = DatabaseManager.getInstance().getSession().getSelectedAccount().getFormsEnabled();
        List<AnnotationTool> annotationTools = new ArrayList<>();
        annotationTools.addAll(Arrays.asList(AnnotationTool.values()));
        // Every annotation tool except IMAGE is offered when annotations are enabled.
        annotationTools.remove(AnnotationTool.IMAGE);
        final PdfActivityConfiguration config;
        // An annotation setting of 0 gives a read-only viewer with annotation editing and the
        // annotation list disabled; any other value enables the tool list, and forms stay editable
        // unless the forms setting is exactly 0, with null counted as enabled.
        config = annotAccess == 0 ? new PdfActivityConfiguration.Builder(this)
                .page(0)
                .hideDocumentTitleOverlay()
                .layoutMode(PageLayoutMode.SINGLE)
                .disableAnnotationEditing()
                .fitMode(pageFitMode)
                .enablePrinting()
                .disableAnnotationList()
                .restoreLastViewedPage(false)
                .build()
                : applyFormEditing(new PdfActivityConfiguration.Builder(this)
                .page(0)
                .hideDocumentTitleOverlay()
                .layoutMode(PageLayoutMode.SINGLE)
                .enabledAnnotationTools(annotationTools), formsAccess == null || formsAccess != 0)
                .fitMode(pageFitMode)
                .enablePrinting()
                .restoreLastViewedPage(false)
                .build();

        final Intent intent = PdfActivityIntentBuilder.fromUri(this, uri)
                .configuration(config)
                .activityClass(PSPDFSlideShowActivity.class)
                .build()
                .setAction(Intent.ACTION_VIEW);
        // NO_HISTORY is added to the builder's flags so the PDF activity is not kept on the back
        // stack once left.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("key", pix);
        // The result comes back to onActivityResult.
        startActivityForResult(intent, 911);

    }

    /**
     * Turns form editing on or off on the given builder and returns it for further chaining.
     */
    private static PdfActivityConfiguration.Builder applyFormEditing(PdfActivityConfiguration.Builder builder, boolean enabled) {
        return enabled ? builder.enableFormEditing() : builder.disableFormEditing();
    }

    /**
     * Opens the media in an external app for the given MIME type and records in the database
     * whether the launch succeeded.
     */
    private void launchIntent(ViewMediaModel mode, String mime, int documentId,String failureMessage){
        int id = documentId;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri fileUri = null;
        // Offline media are shared through a FileProvider URI from the storage directory; if that
        // throws, the URI stays null. Other media use the download URL directly.
        if(mode.media.isAvailable_offline()){
            try{
                File sdCard1 = new File(String.format("%s/%s",StorageHelper.getStorageDir(mode.getContext()),mode.media.getFile().getFileName()));
                fileUri = FileProvider.getUriForFile(
                        this,
                        getResources().getString(R.string.authorities),
                        sdCard1);
            }catch (Exception ex){
                Log.i("appdataroom", "hi");
            }

        }else{
            fileUri = Uri.parse(mode.media.getFile().getDownloadURL());
        }

        intent.setDataAndType(fileUri, mime);
        // setFlags replaces all flags, leaving NO_HISTORY as the only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // the media counts as seen unless no app could open it
        boolean seen = true;
        try{
            startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            seen = false;

            // Defination of the Toast
            LayoutInflater inflater = getLayoutInflater();
            // When no app handles the intent, a custom long toast centered vertically shows the
            // failure message.
            View layout = inflater.inflate(R.layout.toast_layout,
                    (ViewGroup) findViewById(R.id.toast_layout_root));
            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(failureMessage);
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();

        }
        finally{
            // The record is reloaded by id and its seen flag saved whether or not the launch
            // succeeded.
            Media media = DatabaseManager.getInstance().getMediaById(id);
            media.setSeen(seen);
            DatabaseManager.getInstance().updateMedia(media);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A result code of 911 closes the slideshow; any other result calls onResume, which
        // re-arms the timer when it is paused.
        if (resultCode == 911) {
            finish();
        }else{
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer is re-armed after the activity returns from the PDF or video pause; on first
        // start this only marks the slideshow active, since play has not been pressed.
        if(hidebars_activated==false && mediaList !=null){
            handle_bars(true);
        }
    }


    /**
     * Each tick shows the next item and, while play is on, schedules the following tick after
     * updateInterval, which MoveToNextMedia has just set for that item.
     */
    Runnable slideshow = new Runnable() {
        @Override
        public void run() {
            if(hidebars_activated){
                MoveToNextMedia();
                if(runslideshow){
                    // Removing first keeps at most one tick pending even if handle_bars posted one
                    // during MoveToNextMedia.
                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(this, updateInterval);
                }
            }else{
                // A tick that arrives while the slideshow is inactive clears any pending ticks and
                // shows nothing.
                mHandler.removeCallbacks(this);
            }
        }
    };

    /**
     * JavaScript events raised by the media view are forwarded unchanged to JSEventHandler.
     */
    ViewMediaView.ViewListener viewListener =
            new ViewMediaView.ViewListener() {
                @Override
                public void onADRJSEvent(String message) {
                    JSEventHandler.handle(message);
                }
            };

    @Override
    public void onBackPressed() {
        // The timer is paused first so no tick fires while the back action is handled.
        handle_bars(false);

        // Within a web slide, back first navigates the web view's history and restarts the timer.
        if (model.slide != null && model.getJsInterface().getWebView().canGoBack()) {
            model.getJsInterface().getWebView().goBack();
            handle_bars(true);
            return;
        }

        // Otherwise the activity closes as usual.
        super.onBackPressed();
    }

    /**
     * Supplies a download as a stream read from a URL, with its length taken from the response
     * headers.
     */
    private static class WebDownloadSource implements DownloadSource {
        private final URL documentURL;

        private WebDownloadSource(URL documentURL) {
            this.documentURL = documentURL;
        }

        @Override
        public InputStream open() throws IOException {
            // Each call opens a new HTTP connection and returns its response stream.
            HttpURLConnection connection = (HttpURLConnection) this.documentURL.openConnection();
            connection.connect();
            return connection.getInputStream();
        }

        @Override
        public long getLength() {
            try {
                // A separate connection is opened just to read the content length; -1 is returned
                // when it is unknown or the connection fails.
                int length = this.documentURL.openConnection().getContentLength();
                return length == -1 ? -1 : length;
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        public String toString() {
            return "WebDownloadSource{documentURL=" + documentURL + '}';
        }
    }
}
