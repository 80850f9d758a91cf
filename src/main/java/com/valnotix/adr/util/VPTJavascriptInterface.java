/*
 * Bridges a web page's JavaScript to native code: the page calls postMessage with a JSON message
 * naming a method, a success id, an error id and a data map, which Gson parses and the switch
 * dispatches to one handler. Most handlers look up media or categories through DatabaseManager and
 * answer by building a window.vpt_message_success or window.vpt_message_error script that sendCall
 * evaluates in the model's WebView on the UI thread. PDF media open in PSPDFCustomVptActivity,
 * either from local storage through a FileProvider URI or after WebDownloadSource feeds a download
 * into the cache directory. The mediaIsBeingViewed flag, set by PresentMedia, decides whether
 * exitVPT navigates back.
 */
package com.valnotix.adr.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.pspdfkit.PSPDFKit;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.document.download.DownloadJob;
import com.pspdfkit.document.download.DownloadRequest;
import com.pspdfkit.document.download.Progress;
import com.pspdfkit.document.download.source.DownloadSource;
import com.pspdfkit.ui.PdfActivityIntentBuilder;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.PSPDFCustomVptActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.models.MessageType;
import com.valnotix.adr.models.VptModel;
import com.valnotix.adr.util.enums.MediaType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class VPTJavascriptInterface {
    VptModel model;
    Integer currentVersionNumber;
    /**
     * Callback ids of the latest message; each postMessage call overwrites both.
     */
    String successCall;
    String errorCall;
    private final String JavascriptTag = "Javascript Console Log : ";
    private String TAG = "VPT Log Statement:";
    /**
     * Set to true at the end of every PresentMedia call, whatever happened there, and nothing in
     * this class resets it; Exit only navigates back while it is true.
     */
    Boolean mediaIsBeingViewed = false;

    public VPTJavascriptInterface(VptModel model) {
        this.model = model;
    }

    /**
     * WebView invokes this on its own background thread, not the UI thread, which is why every UI
     * or WebView access below goes through runOnUiThread.
     */
    @JavascriptInterface()
    public void postMessage(String message) {
        Gson gson = new Gson();
        MessageType messageObject = gson.fromJson(message, MessageType.class);
        successCall = messageObject.getSuccessId();
        errorCall = messageObject.getErrorId();

        // The version reported to getApiVersion is fixed at 2 and reassigned on every message.
        currentVersionNumber = 2;

        Log.i("tag", messageObject.getData().toString());

        // Unknown method names fall to the default branch and get no reply, so neither callback on
        // the page fires.
        switch (messageObject.getMethodName()) {
            case "presentMedia":
                PresentMedia(messageObject);
                break;
            case "dismissMedia":
                DismissMedia();
                break;
            case "logAnalyticsEvent":
                LogAnalytics(messageObject);
                break;
            case "consoleLog":
                LogConsole(messageObject);
                break;
            case "addMediaToFollowup":
                AddMediaToFollowup(messageObject);
                break;
            case "exitVPT":
                Exit(messageObject);
                break;
            case "pathForMediaThumb":
                ReturnMediaThumbnail(messageObject);
                break;
            case "pathForMedia":
                mediaPath(messageObject);
                break;
            case "addVPTToFollowup":
                addVptToFollowup(messageObject);
                break;
            case "initialize":
                Initialize(messageObject);
                break;
            case "getApiVersion":
                // Replies with the version as a one-string array, for example
                // window.vpt_message_success('abc',['2']);.
                sendCall(String.format("window.vpt_message_success('%s',['%s']);", messageObject.getSuccessId(), currentVersionNumber.toString()));
                break;
            default:
                break;
        }


    }

    private void addVptToFollowup(MessageType messageObject) {
        String call;
        String url = "";
        // If the data has no url entry the lookup throws, the exception is ignored and the empty
        // string is stored.
        try {
            url = messageObject.getData().get("url").toString();
        } catch (Exception e) {
        }

        // The category comes from the model's category id, not from the message; it gets the url,
        // is saved to follow-up and the cached follow-up count is refreshed.
        Category category = DatabaseManager.getInstance().getCategory(Integer.valueOf(model.getCategoryId()));

        if (category != null) {
            category.setVptUrl(url);
            DatabaseManager.getInstance().addCategoryToFollowUp(category);
            CacheManager.getInstance().RefreshFollowUpCount();
            call = String.format("window.vpt_message_success('%s',[]);", messageObject.getSuccessId());
        } else
            call = String.format("window.vpt_message_error('%s','%s');", messageObject.getErrorId(), "Category id returned Null");
        sendCall(call);
    }

    private void mediaPath(MessageType messageObject) {
        Media localMedia;
        String call;

        // Gson reads untyped JSON numbers as Double, so a mediaId of 12 arrives as 12.0; toString
        // gives "12.0" and Double.valueOf(...).intValue() yields 12. The same conversion is used
        // for every id below.
        localMedia = DatabaseManager.getInstance().getMediaById(Double.valueOf(messageObject.getData().get("mediaId").toString()).intValue());


        if (localMedia != null) {
            // The reply is the storage directory joined with the stored file name, wrapped in a
            // one-element array.
            String filePath = String.format("%s/%s", StorageHelper.getStorageDir(model.getContext()), localMedia.getFile().getFileName());
            call = String.format("window.vpt_message_success('%s',['%s']);", messageObject.getSuccessId(), filePath);
        } else {
            call = String.format("window.vpt_message_error('%s','%s');", messageObject.getErrorId(), "errored");
        }

        sendCall(call);
    }

    private void ReturnMediaThumbnail(MessageType messageObject) {
        String call;

        int mediaId = Double.valueOf(messageObject.getData().get("mediaId").toString()).intValue();

        Media localMedia = DatabaseManager.getInstance().getMediaById(mediaId);


        if (localMedia != null) {
            // Same reply shape as mediaPath, but built from the thumbnail's file name.
            String filePath = String.format("%s/%s", StorageHelper.getStorageDir(model.getContext()), localMedia.getThumbFile().getFileName());
            call = String.format("window.vpt_message_success('%s',['%s']);", messageObject.getSuccessId(), filePath);
        } else {
            call = String.format("window.vpt_message_error('%s','%s');", messageObject.getErrorId(), "errored");
        }

        sendCall(call);
    }

    private void Initialize(MessageType messageObject) {
        // Folder of this model's category, with a trailing slash, such as <storage>/vpt/7/; it
        // becomes the first success argument so the page can resolve its files.
        String vptPathFull = String.format("%s/%s/%s/", StorageHelper.getStorageDir(model.getContext()), "vpt", model.getCategoryId());

        int vptId = Double.valueOf(messageObject.getData().get("vptId").toString()).intValue();
        // This category comes from the vptId in the message, which can differ from the model's
        // category used for the folder path.
        Category cat = DatabaseManager.getInstance().getCategory(Integer.valueOf(vptId));
        String jsonModel = cat != null ? cat.getVptString() : null;
        File folder = new File(vptPathFull);
        File[] listOfFiles = folder.listFiles();

        String jsString;

        if (vptPathFull != null && jsonModel != null) {
            // jsonModel is spliced into the script unquoted, as a JavaScript literal, and
            // JSON.stringify turns it back into text, so the page receives [folderPath, jsonText];
            // the stored string must therefore be a valid JavaScript expression.
            jsString = String.format("window.vpt_message_success('%s',['%s',JSON.stringify(%s)]);", messageObject.getSuccessId(), vptPathFull, jsonModel);
        } else {
            jsString = String.format("window.vpt_message_error('%s','%s');", messageObject.getErrorId(), "errored");
        }

        sendCall(jsString);
    }

    private void Exit(MessageType messageObject) {
        String call;
        // The back press is posted to the UI thread and the success reply is sent at once, without
        // waiting for it to run.
        if (mediaIsBeingViewed) {
            model.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    model.getActivity().onBackPressed();
                }
            });
            call = String.format("window.vpt_message_success('%s',[]);", messageObject.getSuccessId());
        } else
            call = String.format("window.vpt_message_error('%s','%s');", messageObject.getErrorId(), "errored");
        sendCall(call);
    }

    private void AddMediaToFollowup(MessageType messageObject) {
        Media localMedia = null;
        localMedia = DatabaseManager.getInstance().getMediaById(Double.valueOf(messageObject.getData().get("mediaId").toString()).intValue());
        // The reply is success whatever the lookup returned.
        DatabaseManager.getInstance().addMediaToFollowUp(localMedia);
        sendCall(String.format("window.vpt_message_success('%s',[]);", messageObject.getSuccessId()));
    }

    private void LogConsole(MessageType messageObject) {
        // Console messages are only acknowledged with an empty success reply.
        String msg = "Javascript Console Log : " + messageObject.getData().get("message");

        sendCall(String.format("window.vpt_message_success('%s',[]);", messageObject.getSuccessId()));
    }

    /**
     * Analytics events are only acknowledged with an empty success reply.
     */
    private void LogAnalytics(MessageType messageObject) {
        String jsString = String.format("window.vpt_message_success('%s',[]);", messageObject.getSuccessId());

        sendCall(jsString);
    }

    /**
     * Only PDF media are handled; other types, or an unknown mediaId, get no reply. The "frame"
     * entry must be present, since openPDF iterates over it as the screen matrix.
     */
    public void PresentMedia(MessageType messageObject) {
        ArrayList jsonMatrix = (ArrayList) messageObject.getData().get("frame");
        Media localMedia;

        localMedia = DatabaseManager.getInstance().getMediaById(Double.valueOf(messageObject.getData().get("mediaId").toString()).intValue());

        // The stored type id is compared with the enum's ordinal, so the order of MediaType
        // constants must match the ids in the database.
        if (localMedia != null && localMedia.getMediaTypeId() == MediaType.PDF.ordinal()) {
            String license = model.getActivity().getResources().getString(R.string.PDFLicense);
            // For offline media the stored file is shared through FileProvider with the authority
            // from resources; getUriForFile throws if the file lies outside the provider's
            // configured paths, and that case sends an error reply.
            if (localMedia.isAvailable_offline()) {
                Uri docUri = null;
                try {
                    File file = new File(String.format("%s/%s", StorageHelper.getStorageDir(model.getContext()), localMedia.getFile().getFileName()));
                    docUri = FileProvider.getUriForFile(model.getActivity(), model.getActivity().getResources().getString(R.string.authorities), file);
                } catch (Exception e) {
                    Log.i(TAG, "hi", e);
                    sendCall(String.format("window.vpt_message_error('%s','%s');", messageObject.getErrorId(), "errored"));
                    return;
                }

                openPDF(license, localMedia, 0, docUri, model.getContext(), jsonMatrix);
            } else {
                // Otherwise the PDF is downloaded into the cache directory; when that directory is
                // null nothing happens and no reply is sent.
                if (StorageHelper.getCacheDir(model.getContext()) != null) {
                    ProgressBar progressBar = (ProgressBar) model.getActivity().findViewById(R.id.progressBarMedia);
                    model.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setMax(100);
                        }
                    });

                    String documentPath = StorageHelper.getCacheDir(model.getContext()).getAbsolutePath() + "/" + localMedia.getFile().getName();
                    Log.i(TAG, "LTY: " + documentPath);
                    File cachedPdf = new File(documentPath);

                    try {
                        // Create the download source from the URL.
                        Utility.lockOrientation((Activity) model.getContext());
                        WebDownloadSource sourceDocument = new WebDownloadSource(new URL(localMedia.getFile().getDownloadURL()));
                        // overwriteExisting(true) replaces any copy cached by an earlier view of
                        // the same file name.
                        DownloadRequest request = new DownloadRequest.Builder(model.getContext()).source(sourceDocument).outputFile(cachedPdf).overwriteExisting(true).build();
                        // Start downloading the document.
                        DownloadJob job = DownloadJob.startDownload(request);
                        job.setProgressListener(new DownloadJob.ProgressListenerAdapter() {
                            @Override
                            public void onProgress(Progress progress) {
                                // Percentage of bytes received, for example 512000 of 2048000
                                // bytes gives 51200000 / 2048000 = 25.
                                progressBar.setProgress((int) ((float) (progress.bytesReceived * 100L) / progress.totalBytes));
                            }

                            @Override
                            public void onComplete(File output) {
                                Utility.resetOrientation((Activity) model.getContext());
                                model.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                                // The downloaded copy is opened with a file URI rather than
                                // through FileProvider.
                                openPDF(license, localMedia, 0, Uri.fromFile(output), model.getContext(), jsonMatrix);
                            }

                            @Override
                            public void onError(Throwable exception) {
                                // The failure is shown to the user as a localized support message;
                                // the script gets no reply from this path.
                                String message = exception.getMessage() != null ? exception.getMessage() : "";

                                message = Localizer.Localize(Localizer.Keys.MEDIA_UNAVAILABLE_OFFLINE_LABEL) + "\n" + message;
                                String finalMessage = message;
                                model.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utility.displaySupportMessage(model.getContext(), Localizer.Localize(Localizer.Keys.MEDIA_OFFLINE_LABEL), finalMessage);
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        // Reached when the URL is malformed or the job cannot start: orientation
                        // is unlocked, the bar hidden and an error reply sent.
                        e.printStackTrace();
                        Utility.resetOrientation((Activity) model.getContext());
                        model.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        sendCall(String.format("window.vpt_message_error('%s','%s');", messageObject.getErrorId(), "errored"));
                    }

                }
            }

        }

        // Set even when the media was not a PDF or opening it failed.
        mediaIsBeingViewed = true;
    }

    public void sendCall(final String call) {
        model.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // From KitKat on the script is evaluated directly; older versions run it by
                // loading a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    model.getWebView().evaluateJavascript(call, null);
                } else {
                    model.getWebView().loadUrl("javascript:" + call);
                }
            }
        });
    }

    /**
     * Marks the model as showing a PDF, initializes PSPDFKit with the license on each call and
     * launches the custom activity in single-page layout. The frame values are passed as the
     * integer list extra "screenMatrix".
     */
    public void openPDF(String license, Media localMedia, int page, Uri docUri, Context context, ArrayList<Double> jsonMatrix) {
        PdfActivityConfiguration pdfActivityConfiguration;
        // Initialize PSPDFKit.
        model.setdisplayPDF(true);
        PSPDFKit.initialize(context, license);
        Bundle extras = new Bundle();
        ArrayList matrix = new ArrayList();
        int currentAPiVersion = MediaHelper.getMaxTextureSize();

        PageFitMode displayFitMode = currentAPiVersion < 6500 ? PageFitMode.FIT_TO_SCREEN : PageFitMode.FIT_TO_WIDTH;
        Bundle pdf_bundle = new Bundle();
        pdf_bundle.putInt("mediaId", localMedia.getId());
        pdf_bundle.putInt("pageNumber", page);
        Integer enableAnnotation = DatabaseManager
                .getInstance()
                .getSession()
                .getSelectedAccount()
                .getAnnotationsEnabled();
        // Show the PDF activity.
        pdfActivityConfiguration = new PdfActivityConfiguration.Builder(context)
                .layoutMode(PageLayoutMode.SINGLE)
                .layout(R.layout.vpt_pdf_layout)
                .build();
        Intent intent;
        intent = PdfActivityIntentBuilder.fromUri(model.getActivity(), docUri).configuration(pdfActivityConfiguration).activityClass(PSPDFCustomVptActivity.class).build().setAction(Intent.ACTION_VIEW);

        // Each value is truncated toward zero, so [0.0, 64.5, 1024.0, 704.9] becomes [0, 64, 1024,
        // 704].
        for (Double num : jsonMatrix) {
            matrix.add(num.intValue());
        }
        intent.putExtra("screenMatrix", matrix);

        try {
            // A failure to start the activity is only logged; the script receives no reply.
            model.getActivity().startActivity(intent, null);
        } catch (Exception e) {
            Log.i(TAG, "this is e: " + e.toString());
        }
    }

    private void DismissMedia() {
    }

    /**
     * Byte source for PSPDFKit's DownloadJob: open starts a fresh HTTP connection on every call
     * and hands back its response stream.
     */
    protected static class WebDownloadSource implements DownloadSource {

        /**
         * URL of the document that should be downloaded.
         */
        private final URL documentURL;

        public WebDownloadSource(URL documentURL) {
            this.documentURL = documentURL;
        }

        @Override
        public InputStream open() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) documentURL.openConnection();
            connection.connect();
            return connection.getInputStream();
        }

        @Override
        public long getLength() {
            // This is a best effort call; it might fail and report the length as -1.
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) documentURL.openConnection();
                final int contentLength = connection.getContentLength();
                return contentLength == -1 ? -1L : contentLength;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return -1L;
        }

        @Override
        public String toString() {
            return "WebDownloadSource{" +
                    "documentURL=" + documentURL +
                    '}';
        }
    }
}
