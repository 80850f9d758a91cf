/*
 * Shows one media item or slide chosen by the launching intent, picking a renderer from the media
 * type. Word, plain-text, PowerPoint, spreadsheet and .mov files go to an external viewer through
 * launchIntent. Video, audio and other media play in the layout's VideoView. PDFs open in a
 * PSPDFKit activity through openPDF, after a download into the cache when the file is not stored
 * offline. Handing off to another activity sets finishOnResume, which is kept across recreation,
 * so coming back closes this screen. Camera, gallery, file-chooser and barcode results, and local
 * "lead-was-altered" broadcasts, are passed to the shared ViewMediaModel.
 */
package com.valnotix.adr.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.vision.barcode.Barcode;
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
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.Lead;
import com.valnotix.adr.db.models.LeadResponse;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.MediaCategory;
import com.valnotix.adr.db.models.Slide;
import com.valnotix.adr.models.ViewMediaModel;
import com.valnotix.adr.util.AnalyticsHelper;
import com.valnotix.adr.util.JSEventHandler;
import com.valnotix.adr.util.JavascriptInterface;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.MediaHelper;
import com.valnotix.adr.util.PreferencesHelper;
import com.valnotix.adr.util.SettingsManager;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ViewMediaActivity extends BaseFragmentContainerActivity {

    /**
     * Request codes matched in onRequestPermissionsResult to start the camera capture or the
     * gallery pick.
     */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 69;
    private static final int PERMISSION_READ_STORAGE = 70;
    /**
     * Matched in onActivityResult to pass a file chooser's result to the view's pending upload
     * callback.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private boolean useIntentToRenderPDF = true;

    /**
     * Built in onCreate and shared by the view, the listeners and the activity-result handlers;
     * its media and slide fields decide how each screen behaves.
     */
    ViewMediaModel model;
    /**
     * Set to true when a result code of 0 makes this activity finish.
     */
    boolean refreshView = false;
    /**
     * Set by openPDF and launchIntent just before another activity is started, so that onResume
     * finishes this one when the user returns; onSaveInstanceState stores it and onCreate reads it
     * back.
     */
    private boolean finishOnResume = false;

    //for image selection from camera or gallery
    public File getFileForName(String fileName) {
        // Get safe storage directory for photos
        // Use `getExternalFilesDir` on Context to access package-specific directories.
        // This way, we don't need to request external read/write runtime permissions.
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Builds the same directory and file name as getPhotoFileUri, so onActivityResult
            // reads the camera output from the path the capture intent was told to write to.
            mediaStorageDir.mkdirs();
        }
        // Return the file
        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }

    //check for external storage
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Only a read-write mount counts as available; a read-only mount or removed storage
        // returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Returns a content URI under the FileProvider authority in R.string.authorities, which lets
     * the camera app write into this app's private pictures folder; returns null when external
     * storage is not mounted.
     */
    public Uri getPhotoFileUri(String fileName) {
        // Only continue if the SD Card is mounted
        if (isExternalStorageAvailable()) {
            // Get safe storage directory for photos
            // Use `getExternalFilesDir` on Context to access package-specific directories.
            // This way, we don't need to request external read/write runtime permissions.
            File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            // Create the file target for the media based on filename
            File file = new File(mediaStorageDir.getPath() + File.separator + fileName);
            // FileProvider.getUriForFile throws IllegalArgumentException if the file lies outside
            // the paths set up for that authority.
            return FileProvider.getUriForFile(ViewMediaActivity.this, getResources().getString(R.string.authorities), file);
        }
        return null;
    }
    /**
     * Fixed name, so each capture replaces the previous photo at the same path.
     */
    public String photoFileName = "randomImage.jpg";
    public final String APP_TAG = "MediaViewActivity";
    /**
     * Compared with the result code, not the request code, in onActivityResult, so the scanner
     * activity has to return this value as its result code.
     */
    private static int GENERIC_SCAN = 1005;
    /**
     * A result code that skips the call to super.onActivityResult.
     */
    private static int RESULT_CODE_SCAN_CANCELLED = 1003;
    /**
     * Stays -1 when the intent has no categoryId extra; openPDF uses it with the media id to find
     * the page saved last time.
     */
    int categoryId = -1;
    public ValueCallback<Uri[]> uploadMessage;
    ViewMediaView.ViewListener viewListener;
    ViewMediaView view;
    /**
     * Read from the "deleteOnExit" extra; when true, the media's files are purged on back press or
     * on a result code of 0, and the flag is also passed on to the PDF activity.
     */
    Boolean deleteOnExit;
    boolean hidebars_activated = false;
    /**
     * True when a media id came with a "screenMatrix" extra; openPDF then launches
     * PSPDFCustomVptActivity with its own layout.
     */
    boolean fromVpt = false;
    /**
     * Replaced in onCreate by the "screenMatrix" extra, which can be null.
     */
    ArrayList<Integer> modalCooredinates = new ArrayList<>();
    /**
     * The "state" extra, read only when fromVpt is set and passed on to the PDF activity.
     */
    Bundle state;

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the hand-off flag so that a recreated activity finishes instead of drawing the
        // media again.
        outState.putBoolean("finishOnResume", finishOnResume);
    }

    @Override
    public void onResume(){
        super.onResume();

        // After a hand-off to a viewer, returning here closes this screen, so back from the viewer
        // leads to the screen before this one.
        if(finishOnResume){
            finish();
        }

        setContentView(view);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to false when the key is missing.
        finishOnResume = savedInstanceState.getBoolean("finishOnResume", false);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(leadWasUpdated);
        super.onDestroy();
    }

    /**
     * Receives local "lead-was-altered" broadcasts and sends the responses of the last captured
     * lead to the model.
     */
    private BroadcastReceiver leadWasUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a lead gets registered this will send the update back to the model
            Lead l = getLastLeadCaptured();
            // getLastLeadCaptured comes from the base class; when it returns null, the model is
            // left unchanged.
            if (l != null) {
                HashMap<String, String> _responses = new HashMap<String, String>();
                for (LeadResponse lr : l.getLeadResponses()) {
                    // Keys each response by its form field id; if two responses share a field id,
                    // the later one overwrites the earlier.
                    _responses.put(lr.getLeadField().getFormfield_id(), lr.getResponse());
                }
                model.setLeadAttributes(_responses);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remote WebView debugging is turned on only for debuggable builds running API 19 or
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            WebView.setWebContentsDebuggingEnabled(true);

        // Registered before the early finish check below, so onDestroy always has a registration
        // to remove.
        LocalBroadcastManager.getInstance(this).registerReceiver((leadWasUpdated), new IntentFilter("lead-was-altered"));

        Log.i("appdataroom", "Entering ViewMediaActivity");

        // finish() does not return from onCreate, so the setup below still runs before the
        // activity is torn down.
        if(savedInstanceState != null && savedInstanceState.getBoolean("finishOnResume", false)){
            finish();
        }

        final Intent intent = getIntent();

        Bundle extras = intent.getExtras();

        // Has to run before the DatabaseManager.getInstance() calls below.
        DatabaseManager.init(this);

        model = new ViewMediaModel();

        hidebars_activated = false;


        // -1 means no media was requested; slideId below uses the same rule, and both may be
        // present.
        int i = extras.getInt("mediaId", -1);

        if(intent.hasExtra("categoryId")){
            categoryId = extras.getInt("categoryId");
        }

        int slideId = extras.getInt("slideId", -1);
        modalCooredinates = extras.getIntegerArrayList("screenMatrix");

        // For deleting PDF when exiting
        deleteOnExit = extras.getBoolean("deleteOnExit", false);

        Media m = null;
        // The media is marked as seen and saved before rendering; launchIntent can later store
        // seen=false if no viewer is installed.
        if (i > -1) {
            m = DatabaseManager.getInstance().getMediaById(i);
            AnalyticsHelper.TrackMediaView(m, this);
            m.setSeen(true);
            DatabaseManager.getInstance().updateMedia(m);

            model.media = m;
            model.file = m.getFile();

            // The screenMatrix extra switches on fromVpt, and only then is the "state" bundle read
            // from the intent.
            if(modalCooredinates != null){
                fromVpt = true;
                Log.i("appdataroom",modalCooredinates.get(0).toString());
                state = (Bundle) intent.getParcelableExtra("state");
            }

        }

        Slide s = null;
        if(slideId > -1) {
            s = DatabaseManager.getInstance().getSlide(slideId);
            model.slide = s;
            model.file = s.getFile();
            // Only slides get a JavascriptInterface; onBackPressed reads its WebView only when
            // model.slide is set.
            model.setJsInterface(new JavascriptInterface(this, thisActivity));
        }

        model.setActivity(this);
        model.setContext(this);
        // The type checks below are separate ifs rather than else-ifs, and the spreadsheet check
        // looks at the file extension instead of the type id, so more than one branch can run for
        // the same media.
        if(m != null) {

            if (m.getMediaTypeId() == MediaType.Document.ordinal()){
                launchIntent(model, "application/msword", i,"This device does not support the Word file type. Download Microsoft Word from Google Play to view this content.");
            }

            if (m.getMediaTypeId() == MediaType.Text.ordinal()){

                // Text files whose extension starts with "htm" (for example "htm" or "html") skip
                // the external viewer and are shown by the in-app view.
                if(!m.getFile().getExt().toLowerCase(Locale.ENGLISH).startsWith("htm")) {
                    launchIntent(model, "text/plain", i,"This device does not support the Text / HTML file type. Download Notepad from Google Play to view this content.");
                }
            }

            if (m.getMediaTypeId() == MediaType.Presentation.ordinal()){
                launchIntent(model, "application/vnd.ms-powerpoint", i,"This device does not support the PowerPoint file type. Download Microsoft PowerPoint from Google Play to view this content.");
            }

            // Matches any extension that starts with "xls" once lowercased, such as "xls", "xlsx"
            // or "xlsm".
            if (m.getFile() != null && m.getFile().getExt().toLowerCase(Locale.ENGLISH).startsWith("xls")){

                // The MIME type comes from the extension in the download URL, not from the stored
                // extension, so a URL without a recognised extension gives null.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(m.getFile().getDownloadURL()));
                // Fallback when the lookup gives null or fewer than 4 characters: a stored
                // extension of "XLSX" lowercases to "xlsx" and gets the OOXML spreadsheet type,
                // while "xls" gets the legacy Excel type.
                if (mimeType == null || mimeType.length() < 4) {
                    if(m.getFile().getExt().toLowerCase(Locale.ENGLISH).startsWith("xlsx")){
                        mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                    }
                    else{
                        mimeType = "application/vnd.ms-excel";
                    }
                }
                Log.i("appdataroom","LTY MimeType excel: " + mimeType);

                launchIntent(model, mimeType, i,"This device does not support the XLS/XLSX file type. Download Microsoft Excel from Google Play to view this content.");
            }

            // The media title comes first, then the file name; otherwise the action bar title is
            // left as it was.
            if(m.getTitle() != null) {
                getActionBar().setTitle(m.getTitle());
            } else if (m.getFile() != null && m.getFile().getName() != null) {
                getActionBar().setTitle(m.getFile().getName());
            }

            getActionBar().setDisplayShowHomeEnabled(false);
        }
        else if (s != null) {
            getActionBar().setTitle(s.getTitle());
        }

        // JavaScript events raised in the view are passed on to JSEventHandler by id.
        viewListener = new ViewMediaView.ViewListener() {
            @Override
            public void onADRJSEvent(String id) {
                JSEventHandler.handle(id);
            }
        };

        view = (ViewMediaView)ViewMediaView.inflate(this, R.layout.view_media, null);

        // The developer-mode preference applies only to Website and WebBundle media; every other
        // type has it turned off.
        if(m != null && (m.getMediaTypeId() == MediaType.Website.ordinal()
                || m.getMediaTypeId() == MediaType.WebBundle.ordinal())) {
            model.setDeveloperModeActivated(PreferencesHelper.GetBooleanPreference("preferencesDeveloperMode", false));
        } else {
            model.setDeveloperModeActivated(false);
        }

        view.setModel(model);
        view.setViewListener(viewListener);
        setContentView(view);

        // Video is shown in the VideoView and the WebView is hidden so the two do not overlap.
        if(m != null && m.getMediaTypeId() == MediaType.Video.ordinal()) {
            VideoView videoHolder = (VideoView) view.findViewById(R.id.vvVideoView);
            videoHolder.setVisibility(View.VISIBLE);

            WebView wv = (WebView) view.findViewById(R.id.wvWebView);
            if (wv != null){
                wv.setVisibility(View.GONE);
            }

            // Offline media plays from the storage directory plus the file name; otherwise it
            // streams straight from the download URL.
            boolean availableOffline = model.media.isAvailable_offline();
            if(availableOffline) {
                Log.i("appdataroom","LTY: available offline " + StorageHelper.getStorageDir(getApplicationContext()) + "/" + m.getFile().getFileName());
                videoHolder.setVideoPath(StorageHelper.getStorageDir(getApplicationContext()) + "/" + m.getFile().getFileName());
            } else {
                Log.i("appdataroom","LTY: not available offline " + m.getFile().getDownloadURL());
                videoHolder.setVideoURI(Uri.parse(m.getFile().getDownloadURL()));
            }

            MediaController mcontroller = new MediaController(this);
            mcontroller.setAnchorView(videoHolder);
            videoHolder.setMediaController(mcontroller);

            // Reaching the end acts like a back press, which purges files when deleteOnExit is set
            // and leaves the screen.
            videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onBackPressed();
                }
            });

            videoHolder.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false leaves VideoView's own error handling in place.
                    return false;
                }
            });

            // A "mov" extension is handed to an external viewer as video/quicktime instead of
            // being played here.
            if(Utility.GetExtension(
                    model.media.getFile().getFileName()).equals("mov")) {
                launchIntent(model, "video/quicktime", i,"This device does not support the Video file type. Download MX Player from Google Play to view this content.");

            }else{
                videoHolder.start();
            }
        }

        // *********USED FOR PDF FILES
        if(m != null && m.getMediaTypeId() == MediaType.PDF.ordinal()) {
            final Media mdia = m;
            // Defaults to page 0 when the extra is missing and is passed into openPDF.
            final int pageNumber = intent.getIntExtra("pageNumber", 0);
            final String PspSDKLicense = getResources().getString(R.string.PDFLicense);

            boolean availableOffline = mdia.isAvailable_offline();
            // Offline PDFs open from local storage through a FileProvider URI; if getUriForFile
            // throws, for example for a path outside the configured roots, a plain file URI is
            // used instead.
            if(availableOffline) {
                File localFile = new File(String.format("%s/%s", StorageHelper.getStorageDir(this), m.getFile().getFileName()));
                Uri androidUri = null;
                try {
                    androidUri = FileProvider.getUriForFile(this, getResources().getString(R.string.authorities), localFile);
                } catch(Exception ee) {

                    androidUri = Uri.fromFile(localFile);
                    Log.i("appdataroom","hi");
                }
                openPDF(PspSDKLicense, mdia, pageNumber, androidUri, this);
            } else {
                final ProgressBar pBar = (ProgressBar) findViewById(R.id.progressBarMedia);
                // Without a cache directory nothing is downloaded and no PDF is opened.
                if(StorageHelper.getCacheDir(this) != null) {
                    pBar.setVisibility(View.VISIBLE);
                    pBar.setMax(100);
                    // The cache copy is named with getName(), whereas the offline path uses
                    // getFileName().
                    final String strFileNm = StorageHelper.getCacheDir(this).getAbsolutePath() + "/" + m.getFile().getName();
                    Log.i("appdataroom","LTY: " + strFileNm);

                    File outputFile = new File(strFileNm);
                    try {
                        // Orientation is locked while the download runs, so a rotation does not
                        // recreate the activity under the job; onComplete, onError and the catch
                        // block below each reset it.
                        Utility.lockOrientation((Activity)this);
                        final Context context = this;
                        // overwriteExisting(true) replaces any copy left in the cache by an
                        // earlier open.
                        DownloadJob job = DownloadJob.startDownload(new DownloadRequest.Builder(context)
                                .source(new WebDownloadSource(new URL(m.getFile().getDownloadURL())))
                                .outputFile(outputFile)
                                .overwriteExisting(true)
                                .build());
                        job.setProgressListener(new DownloadJob.ProgressListenerAdapter() {
                            @Override
                            public void onProgress(@NonNull Progress progress) {
                                // Percentage from bytes: 5,000 of 20,000 gives 5,000*100 =
                                // 500,000, and 500,000/20,000 = 25; the multiply is done as a long
                                // before the float division.
                                pBar.setProgress((int) ((float) (progress.bytesReceived * 100L) / progress.totalBytes));
                            }

                            @Override
                            public void onComplete(@NonNull File output) {
                                Utility.resetOrientation((Activity)context);
                                // View changes from the listener go through runOnUiThread; openPDF
                                // is called directly from the callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pBar.setVisibility(View.GONE);
                                    }
                                });
                                openPDF(PspSDKLicense, mdia, pageNumber, Uri.fromFile(output), context);
                            }

                            @Override
                            public void onError(@NonNull Throwable exception) {
                                Utility.resetOrientation((Activity)context);
                                // The message is the localized "unavailable offline" label, a
                                // newline, then the exception message, or nothing when there is
                                // none.
                                final String detail = exception.getMessage() != null ? exception.getMessage() : "";
                                final String message = Localizer.Localize(Localizer.Keys.MEDIA_UNAVAILABLE_OFFLINE_LABEL) + "\n" + detail;
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Utility.displaySupportMessage(context, Localizer.Localize(Localizer.Keys.MEDIA_OFFLINE_LABEL), message);

                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        // Reached if the URL cannot be built or the download cannot start; this
                        // undoes the orientation lock and the progress bar, then shows the generic
                        // offline message.
                        e.printStackTrace();
                        Utility.resetOrientation(this);
                        pBar.setVisibility(View.GONE);
                        Utility.displaySupportMessage(this, Localizer.Localize(Localizer.Keys.MEDIA_OFFLINE_LABEL), Localizer.Localize(Localizer.Keys.MEDIA_UNAVAILABLE_OFFLINE_LABEL));
                    }
                }
            }
        }

        // Other and Audio media share the VideoView playback path, using the same offline or
        // streaming choice as video.
        if(m != null && (m.getMediaTypeId() == MediaType.Other.ordinal()
                || m.getMediaTypeId() == MediaType.Audio.ordinal())){
            final ViewMediaModel _model = model;
            VideoView videoHolder = (VideoView) view.findViewById(R.id.vvVideoView);
            videoHolder.setVisibility(View.VISIBLE);

            boolean availableOffline = model.media.isAvailable_offline();
            if(availableOffline) {
                Log.i("appdataroom","LTY: available offline " + StorageHelper.getStorageDir(getApplicationContext()) + "/" + m.getFile().getFileName());
                videoHolder.setVideoPath(StorageHelper.getStorageDir(getApplicationContext()) + "/" + m.getFile().getFileName());
            } else {
                Log.i("appdataroom","LTY: not available offline " + m.getFile().getDownloadURL());
                videoHolder.setVideoURI(Uri.parse(m.getFile().getDownloadURL()));
            }

            MediaController mcontroller = new MediaController(this);
            mcontroller.setAnchorView(videoHolder);
            videoHolder.setMediaController(mcontroller);
            videoHolder.showContextMenu();

            videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onBackPressed();
                }
            });

            // A final copy of the media id so the error listener below can pass it to
            // launchIntent.
            final int fi = i;
            videoHolder.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // An mp3 that fails to play is handed to an external viewer as audio/mpeg;
                    // returning false keeps VideoView's default error handling as well.
                    if(Utility.GetExtension(
                            _model.media.getFile().getFileName()).equals("mp3")) {
                        launchIntent(_model, "audio/mpeg", fi, "This device does not support the Video file type. Download MX Player from Google Play to view this content.");
                    }
                    return false;
                }
            });

            videoHolder.start();
        }

    }

    /**
     * Sets finishOnResume, initialises PSPDFKit with the license on every call, builds a viewer
     * configuration from account and app settings, and starts the custom PDF activity with
     * NO_HISTORY.
     */
    public void openPDF(String PspSDKLicense, Media mdia, int pageNumber, Uri androidUri, Context context) {
        finishOnResume = true;
        PSPDFKit.initialize(this, PspSDKLicense);

        // FIT_TO_WIDTH is used unless the maximum texture size is under 6500; a device reporting
        // 4096, for example, gets FIT_TO_SCREEN.
        int maxTextureSize = MediaHelper.getMaxTextureSize();
        //MAX_TEXTURE_SIZE
        PageFitMode pageFitMode = PageFitMode.FIT_TO_WIDTH;
        if(maxTextureSize < 6500){
            pageFitMode = PageFitMode.FIT_TO_SCREEN;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("key", mdia.getId());
        bundle.putInt("pageNumber", pageNumber);

        // An account value of 0 selects the builders without annotation tools and with annotation
        // editing disabled.
        Integer annotationsEnabled = DatabaseManager.getInstance().getSession().getSelectedAccount().getAnnotationsEnabled();

        //see if the user was on the last page before last app quit / restart
        MediaCategory m = DatabaseManager.getInstance().getMediaCategory(categoryId, mdia.getId());
        // The saved page for this category and media replaces page 0 only when it is greater than
        // 0, so a category id of -1 or a missing record opens page 0.
        Integer currentPage = 0;

        if(m != null && m.getPage() > 0){
            currentPage = m.getPage();
        }

        PdfActivityConfiguration _configuration;
        // This list starts with every AnnotationTool and then drops IMAGE, and it is passed to
        // enabledAnnotationTools, so it is the set of tools users may use.
        List<AnnotationTool> excludedAnnotationTools = new ArrayList();
        excludedAnnotationTools.addAll(Arrays.asList(AnnotationTool.values()));
        excludedAnnotationTools.remove(AnnotationTool.IMAGE);

        // The annotation tool list is only applied when the account enables annotations
        if (annotationsEnabled == 0) {
            // The hideFollowupTab setting adds disableShare; apart from that, the two builders in
            // each branch have the same settings.
            if (SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideFollowupTab)) {
                _configuration = new PdfActivityConfiguration.Builder(this).page(currentPage)
                        .fitMode(pageFitMode)
                        .disableShare()
                        .enableFormEditing()
                        .disableAnnotationEditing()
                        .layoutMode(PageLayoutMode.SINGLE)
                        .enablePrinting()
                        .autosaveEnabled(true)
                        .build();
            }
            else{
                _configuration = new PdfActivityConfiguration.Builder(this).page(currentPage)
                        .fitMode(pageFitMode)
                        .layoutMode(PageLayoutMode.SINGLE)
                        .enablePrinting()
                        .enableFormEditing()
                        .disableAnnotationEditing()
                        .autosaveEnabled(true)
                        .build();
            }
        } else {
            if (SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideFollowupTab)) {
                _configuration = new PdfActivityConfiguration
                        .Builder(this).page(currentPage)
                        .enabledAnnotationTools(excludedAnnotationTools)
                        .layoutMode(PageLayoutMode.SINGLE)
                        .fitMode(pageFitMode)
                        .disableShare()
                        .enableFormEditing()
                        .enablePrinting()
                        .autosaveEnabled(true)
                        .build();
            } else {
                _configuration = new PdfActivityConfiguration
                        .Builder(this).page(currentPage)
                        .enabledAnnotationTools(excludedAnnotationTools)
                        .layoutMode(PageLayoutMode.SINGLE)
                        .fitMode(pageFitMode)
                        .enableFormEditing()
                        .enablePrinting()
                        .autosaveEnabled(true)
                        .build();
            }
        }

        Intent _intent;
        // The vpt configuration sets only the custom layout, with none of the page, fit or
        // annotation settings, and the state and screenMatrix extras go to PSPDFCustomVptActivity.
        if(fromVpt){

            PdfActivityConfiguration _configurationVpt  =new PdfActivityConfiguration
                    .Builder(context).layout(R.layout.vpt_pdf_layout).build();

            _intent = PdfActivityIntentBuilder.fromUri(this,androidUri)
                    .configuration(_configurationVpt)
                    .activityClass(PSPDFCustomVptActivity.class)
                    .build().setAction(Intent.ACTION_VIEW);
            _intent.putExtra("state",state);

            // set to find the right position and extent area
            _intent.putExtra("screenMatrix",modalCooredinates);

        }else{
            _intent = PdfActivityIntentBuilder.fromUri(this, androidUri)
                    .configuration(_configuration)
                    .activityClass(PSPDFCustomActivity.class)
                    .build().setAction(Intent.ACTION_VIEW);
        }

        // setFlags replaces any flags the builder had set with NO_HISTORY alone.
        _intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The media id and the deleteOnExit flag are passed on to the PDF activity.
        _intent.putExtra("key", mdia.getId());
        _intent.putExtra("deleteOnExit", deleteOnExit);

        startActivity(_intent);
    }
    /**
     * Opens the media's local file in an external viewer for the given MIME type,
     * showing the given message when no viewer is installed.
     */
    private void launchIntent(ViewMediaModel _model, String _mimeType, int i, String general_message) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri androidUri;
        try {
            // The file path is the storage directory plus the media's file name; if getUriForFile
            // throws, the URI is null and the intent carries only the MIME type.
            File localFile = new File(String.format("%s/%s", StorageHelper.getStorageDir(_model.getContext()), _model.media.getFile().getFileName()));
            androidUri = FileProvider.getUriForFile(this, getResources().getString(R.string.authorities), localFile);
        } catch(Exception ee) {
            Log.i("appdataroom","hi");
            androidUri = null;
        }
        intent.setDataAndType(androidUri, _mimeType);
        // setFlags first and addFlags after, so the read grant is added on top of NO_HISTORY
        // rather than replaced.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Set before the start so that coming back from the external viewer closes this screen
        // through onResume.
        finishOnResume = true;

        // The media stays marked as seen unless no viewer was found
        boolean seen = true;
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException n) {
            seen = false;
            // Show a message to the user that the document cannot be rendered
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout,
                    (ViewGroup) findViewById(R.id.toast_layout_root));

            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(general_message);

            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);

            toast.setView(layout);
            toast.show();
        } finally {
            // The media is fetched again by id and stores the result of the attempt, which undoes
            // the seen mark set in onCreate when no viewer was found.
            Media m = DatabaseManager.getInstance().getMediaById(i);
            m.setSeen(seen);
            DatabaseManager.getInstance().updateMedia(m);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_media, menu);

        MenuItem menu_edit = menu.findItem(R.id.menu_edit);

        // The edit item is shown only for slides; media items and a missing model hide it.
        if(model == null || model.slide == null) {
            menu_edit.setVisible(false);
        } else {
            menu_edit.setVisible(true);
        }

        // Enable a custom logout menu item
        try {
            MenuItem logout = menu.findItem(R.id.menu_logout);

            Account account = DatabaseManager.getInstance().getSession().getSelectedAccount();
            String firstName = account.getFirstName();
            String lastName = account.getLastName();
            String nameString = "";

            // Name suffix rules: first "A" and last "B" give "(A B)", only one of them gives "(A)"
            // or "(B)", and neither gives an empty suffix.
            if (firstName != null && lastName != null) {
                nameString = "(" + firstName + " " + lastName + ")";
            } else if (firstName != null) {
                nameString = "(" + firstName + ")";
            } else if (lastName != null) {
                nameString = "(" + lastName + ")";
            }

            // The logout title gets the localized label plus the name only when the fast-switcher
            // button resource is false.
            if (!activity.getResources().getBoolean(R.bool.useButtonFastSwitcher) && logout != null) {
                logout.setTitle(String.format("%s %s", Localizer.Localize(Localizer.Keys.LogOutButton), nameString));
            }

            MenuItem change_group_menu_item = (MenuItem) menu.findItem(R.id.change_group);
            if(change_group_menu_item != null) {
                // Otherwise, apply override string
                if (!activity.getResources().getBoolean(R.bool.overrideChangeGroupText)) {
                    change_group_menu_item.setTitle(Localizer.Localize(Localizer.Keys.ChangeGroupButton));
                } else {
                    change_group_menu_item.setTitle(activity.getString(R.string.ChangeGroupButton));
                }
            }

        } catch (NoSuchFieldError n) {
            // A NoSuchFieldError from these lookups is logged, and the menu is still shown.
            n.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.menu_edit) {
            // The edit item is consumed without any further action.
            return true;
        }
        if (itemId == R.id.change_group) {
            doChangeGroup();
            return true;
        }
        if (itemId == R.id.menu_logout) {
            doLogout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The purge runs on every back press, including ones that only step back in web history.
        if (deleteOnExit) {
            Utility.PurgeMediaFiles(model.media, false);
        }

        // For slides whose WebView has history, back goes to the previous page; otherwise the
        // activity handles back as usual.
        if(model.slide == null || !model.getJsInterface().getWebView().canGoBack()) {
            super.onBackPressed();
        }
        else {
            model.getJsInterface().getWebView().goBack();
        }
        return;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Continue the camera or gallery flow once the permission request returns
        switch (requestCode) {
            // The capture writes to getPhotoFileUri(photoFileName), and onActivityResult reads
            // that file back through getFileForName when request code 1200 returns RESULT_OK.
            case PERMISSION_CAMERA_REQUEST_CODE:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoFileUri(photoFileName));
                startActivityForResult(intent, 1200); // 1200 is an arbitrary number, can be any int

                break;
            case PERMISSION_READ_STORAGE:
                // The gallery pick uses request code 1201, which onActivityResult turns into a
                // file path through getAbsolutePath.
                Intent i = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 1201);
                break;
        }
    }

    /**
     * Looks up the DATA column for the given content URI and returns its file path, or "" when the
     * column is missing, there are no rows or the value is empty.
     */
    public String getAbsolutePath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        try {
            int column = cursor.getColumnIndex(projection[0]);
            if (column >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
        } finally {
            // The cursor is closed in finally so the lookup never leaves it open, even if reading
            // a row fails.
            cursor.close();
        }
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        return "";
    }

    /**
     * DownloadSource that reads a document over HttpURLConnection; PSPDFKit's DownloadJob calls
     * open() to stream the bytes and getLength() for the total size.
     */
    public static class WebDownloadSource implements DownloadSource {
        private final URL documentURL;

        public WebDownloadSource(URL documentURL) {
            this.documentURL = documentURL;
        }

        @NonNull
        @Override
        public InputStream open() throws IOException {
            final HttpURLConnection connection = (HttpURLConnection) documentURL.openConnection();
            connection.connect();
            return connection.getInputStream();
        }

        @Override
        public long getLength() {
            try {
                // getLength opens its own connection, separate from open(); getContentLength is -1
                // when the server gives no length, and an IOException also ends in -1.
                HttpURLConnection connection = (HttpURLConnection) documentURL.openConnection();
                try {
                    int length = connection.getContentLength();
                    if (length == -1) {
                        return -1;
                    }
                    return (long) length;
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        public String toString() {
            return "WebDownloadSource{" +
                    "documentURL=" + documentURL +
                    '}';
        }
    }

    @Override
    public void scanGenericBarcode(String property) {
        // The property is passed to the scanner as "scanForType", with GENERIC_SCAN as the request
        // code.
        Intent intent = new Intent(this, BarCodeScanner.class);
        intent.putExtra("scanForType", property);
        startActivityForResult(intent, GENERIC_SCAN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A scan arrives when the scanner returns GENERIC_SCAN as its result code; the barcode's
        // displayValue is then set on the model on the UI thread.
        if (resultCode == GENERIC_SCAN) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    model.setBadgeValue(barcode.displayValue);
                }
            });
        } else if(resultCode != RESULT_CODE_SCAN_CANCELLED){
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Gallery
        if (requestCode == 1201 && resultCode == Activity.RESULT_OK) {
            Uri galleryImageUri = data.getData();
            File galleryImageFile = new File(getAbsolutePath(galleryImageUri));
            model.setImageFile(galleryImageFile);
        }

        //from camera
        if (requestCode == 1200 && resultCode == Activity.RESULT_OK) {
            File camImg = getFileForName(photoFileName);
            model.setImageFile(camImg);
        }

        // A result code of 0 is Activity.RESULT_CANCELED, so any cancelled result, from the
        // camera, the gallery or elsewhere, purges files when deleteOnExit is set and closes this
        // activity.
        if(resultCode == 0){
            if (deleteOnExit) {
                Utility.PurgeMediaFiles(model.media, false);
            }

            refreshView = true;
            finish();
        }
        // File chooser results go to the view only while it has a pending upload callback.
        if (requestCode  == REQUEST_SELECT_FILE) {
            if (view.getUploadMessage() == null)
                return;
            view.updateUploadMessage(resultCode, data);
        }

    }

}
