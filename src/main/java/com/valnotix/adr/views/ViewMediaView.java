/*
 * A RelativeLayout that shows one media item from a ViewMediaModel in the child view that suits
 * it: a zoomable image view or plain image view for pictures, or the WebView for web bundles and
 * websites. setModel is the entry point and relies on the children found in onFinishInflate; it
 * calls bind, which picks a show method by media type, and then subscribes to three model events.
 * Those event handlers send results back into the page by calling the window function named by the
 * web bundle interface's success id. In developer mode a drawer collects JavaScript alerts and
 * console messages from the WebView. File chooser requests from pages wait in uploadMessage until
 * the host activity returns the result through updateUploadMessage.
 */
package com.valnotix.adr.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.valnotix.adr.R;
import com.valnotix.adr.events.Event;
import com.valnotix.adr.events.EventListener;
import com.valnotix.adr.models.ViewMediaModel;
import com.valnotix.adr.util.CheckServerTrustedWebViewClient;
import com.valnotix.adr.util.JavascriptInterface;
import com.valnotix.adr.util.PatchInputStream;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.widgets.ConsoleLogSlideAdapter;
import com.valnotix.adr.widgets.WebBundleJavascriptInterface;
import com.valnotix.adr.widgets.ZoomImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewMediaView extends RelativeLayout {

    /**
     * Request code used when showWebSite starts the file chooser, so the host activity can tell
     * this result apart in onActivityResult and forward it to updateUploadMessage.
     */
    public static final int REQUEST_SELECT_FILE = 100;

    /**
     * Log tag shared by every Log call in this class except the alert and console logging in
     * MyWebChromeClient.
     */
    private static final String TAG = "appdataroom";
    private WebView wvWebView;
    private ZoomImageView ivImage;
    private VideoView vvVideoView;
    private ImageView ivImageView;
    /**
     * Created in bind for the current media; pages reach it as "appInterface", and its success id
     * names the window function that the three model event listeners call.
     */
    private WebBundleJavascriptInterface webBundleJSInterface;
    private ViewListener viewListener;

    /**
     * Holds the pending WebView file chooser callback, one at a time; showWebSite answers an older
     * one with null before storing a new one.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private ViewMediaModel model;

    /**
     * Developer mode is set up before the media is shown, so consoleLogs and its adapter exist
     * before the WebView can report an alert or console message. Media takes priority over a slide
     * when both are set. The listeners are registered only after the content is shown.
     */
    public void setModel(ViewMediaModel model){
        this.model = model;
        if(model.isDeveloperModeActivated()){
            setUpDeveloperWindowView();
        }
        if(model.media != null) {
            this.bind();
        } else if(model.slide != null){
            this.showSlide(model.slide.getHtml());
        }
        this.model.addListener("imageUriChanged", imageUriUpdated);
        this.model.addListener("badgeValueChanged", badgeValueChanged);
        this.model.addListener("leadCaptured", leadCaptureChanged);
    }

    public ViewMediaModel getModel(){
        return this.model;
    }

    /**
     * Reads the model's image file, Base64-encodes it with NO_WRAP so the text has no line breaks
     * inside the JavaScript string literal, and calls window.<successId>("<base64>") in the
     * current page.
     */
    private EventListener imageUriUpdated = new EventListener() {
        @Override
        public void onEvent(Event e) {
            if(model.getImageFile() != null) {
                String javascript = String.format("window.%s(\"%s\");", webBundleJSInterface.getSuccessId(), Base64.encodeToString(Utility.FileToBiteArray(model.getImageFile()), Base64.NO_WRAP));
                wvWebView.evaluateJavascript(javascript, null);
            }
        }
    };

    /**
     * Passes the badge value unchanged as a double-quoted string argument to the page's success
     * function.
     */
    private EventListener badgeValueChanged = new EventListener() {
        @Override
        public void onEvent(Event e) {
            if(model.getBadgeValue() != null){
                String javascript = String.format("window.%s(\"%s\");", webBundleJSInterface.getSuccessId(), model.getBadgeValue());
                wvWebView.evaluateJavascript(javascript, null);
            }
        }
    };

    /**
     * Serializes the lead attributes with Gson. If serialization throws, the finally block still
     * runs with an empty string, so the page callback is invoked either way. Single quotes are
     * used around the argument because the JSON itself is built with double quotes.
     */
    private EventListener leadCaptureChanged = new EventListener() {
        @Override
        public void onEvent(Event e) {
            if(model.getLeadAttributes() != null){
                String leadAttributes = "";
                try {
                    leadAttributes = (new Gson()).toJson(model.getLeadAttributes());
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    String javascript = String.format("window.%s('%s');", webBundleJSInterface.getSuccessId(), leadAttributes);
                    wvWebView.evaluateJavascript(javascript, null);
                }
            }
        }
    };

    /**
     * Constructor used for XML inflation; the child views cannot be looked up until
     * onFinishInflate.
     */
    public ViewMediaView(Context context, AttributeSet attrs ) {
        super(context, attrs );
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ivImage = (ZoomImageView) this.findViewById(R.id.ivImage);
        wvWebView = (WebView) this.findViewById(R.id.wvWebView);
        vvVideoView = (VideoView) this.findViewById(R.id.vvVideoView);
        ivImageView = (ImageView) this.findViewById(R.id.ivImageView);
        devDrawerLayout = (DrawerLayout) findViewById(R.id.developerDrawer);

        ivImage.setVisibility(View.GONE);
        wvWebView.setVisibility(View.VISIBLE);
        vvVideoView.setVisibility(View.GONE);
        devDrawerLayout.setVisibility(View.GONE);
    }

    /**
     * The JavaScript interface is built before the switch because showWebSite and showWebBundle
     * register it with the WebView, and the event listeners read its success id.
     */
    private void bind(){
        webBundleJSInterface = new WebBundleJavascriptInterface(this.model.getActivity(), wvWebView, this.model.media);
        switch (Utility.DetermineMediaType(this.model.media)){
            case Image:
                showImage();
                break;
            case WebBundle:
                showWebBundle();
                break;
            case Video:
                showVideo();
                break;
            case Website:
                showWebSite();
                break;
        }
    }

    /**
     * Developer drawer state; every field here stays null until setUpDeveloperWindowView runs.
     */
    Button openDeveloperWindow, clearDevConsoleButton;
    private DrawerLayout devDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView devDrawer;
    ArrayList<ConsoleMessageListItem> consoleLogs;
    private ConsoleLogSlideAdapter devConsoleAdapter;
    /**
     * The first click opens the drawer and then replaces this listener with a toggle. After that,
     * each click closes an open drawer and hides the clear button, or opens a closed drawer and
     * shows the button.
     */
    View.OnClickListener openDrawer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            devDrawerLayout.openDrawer(devDrawer);
            openDeveloperWindow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (devDrawerLayout.isDrawerOpen(devDrawer)) {
                        devDrawerLayout.closeDrawer(devDrawer);
                        clearDevConsoleButton.setVisibility(View.GONE);
                    } else {
                        devDrawerLayout.openDrawer(devDrawer);
                        clearDevConsoleButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };

    /**
     * Needs the model to be set already, because the adapter and drawer toggle are built with
     * model.getActivity(). The clear button starts hidden and is shown only while the drawer is
     * open.
     */
    public void setUpDeveloperWindowView() {
        openDeveloperWindow = (Button) findViewById(R.id.openDeveloperWindow);
        openDeveloperWindow.setOnClickListener(openDrawer);
        openDeveloperWindow.setVisibility(View.VISIBLE);

        clearDevConsoleButton = (Button) findViewById(R.id.clearButton);
        clearDevConsoleButton.setOnClickListener(clearDevConsole);
        clearDevConsoleButton.setVisibility(View.GONE);

        devDrawerLayout = (DrawerLayout) findViewById(R.id.developerDrawer);
        devDrawerLayout.setVisibility(View.VISIBLE);

        devDrawer = (ListView) findViewById(R.id.rightDrawer);
        consoleLogs = new ArrayList<>();
        devConsoleAdapter = new ConsoleLogSlideAdapter(this.model.getActivity(), consoleLogs, R.layout.console_log_item);
        devDrawer.setAdapter(devConsoleAdapter);

        mDrawerToggle = new ActionBarDrawerToggle(this.model.getActivity(), devDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                clearDevConsoleButton.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                clearDevConsoleButton.setVisibility(View.VISIBLE);
                // Locks the drawer open once it is open, so a swipe cannot close it; the button's
                // closeDrawer call still can.
                devDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            }
        };

        // The toggle serves only as a drawer listener here, keeping the clear button's visibility
        // matched to the drawer state.
        devDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Replaces the list instead of emptying it and gives the new list to the adapter. Later log
     * entries still reach the screen because MyWebChromeClient reads the consoleLogs field again
     * for each message.
     */
    private View.OnClickListener clearDevConsole = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            consoleLogs = new ArrayList<>();
            devConsoleAdapter.updateDataSet(consoleLogs);
        }
    };

    private void showSlide(String slideHtml){

    }

    /**
     * Without a connection only a toast is shown, and the WebView keeps whatever it showed before.
     */
    private void showWebSite(){
        if(!Utility.isConnected(getContext())){
            Toast.makeText(getContext(), "No network connection available, unable to display website", Toast.LENGTH_SHORT).show();
        }
        else{
            String website = this.model.media.getLink();
            // Links containing the x-appdataroom marker, tel: links, links matching the other
            // listed substrings, media whose view is "blank", and every link when the
            // openInNativeBrowser resource is true are handed to another app through ACTION_VIEW.
            // Nothing in this class handles the result of that activity.
            if (website.contains("x-appdataroom") || website.toLowerCase().startsWith("tel:")  || getResources().getBoolean(R.bool.openInNativeBrowser) || website.contains("logicbay") || this.model.media.getView().equals("blank") || website.contains(".php")) {

                /**
                 * If the link has an appdataroom url in it, its just going to start a native intent from doing this.
                 *
                 * Also if this configuration is set to open links in native browser show the users the URL even though we can display it in a web view.
                 */
                Intent viewWebsiteIntent = new Intent(Intent.ACTION_VIEW);
                viewWebsiteIntent.setData(Uri.parse(this.model.media.getLink()));
                this.model.getActivity().startActivityForResult(viewWebsiteIntent, 0);
            } else {

                if (website.contains("youtu")
                        && (
                        website.contains("v") ||
                                website.contains("tu.be")
                )
                        ) {
                    website = String.format("https://www.youtube.com/embed/%s", this.getYoutubeId(website));
                }

                wvWebView.setVisibility(View.VISIBLE);
                // A 1 percent initial scale combined with overview mode and a wide viewport makes
                // the page start zoomed out to fit the view's width.
                wvWebView.setInitialScale(1);
                wvWebView.getSettings().setBuiltInZoomControls(true);
                wvWebView.getSettings().setDisplayZoomControls(false);
                wvWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                wvWebView.getSettings().setJavaScriptEnabled(true);

                // The bridge is exposed to remote websites only when the addWebBundleJsInterface
                // setting is on; web bundles always get it.
                if (SettingsManager.Companion.boolForKey(SettingsManager.Keys.addWebBundleJsInterface)){
                    wvWebView.addJavascriptInterface(webBundleJSInterface, "appInterface");
                }

                // Remote sites get DOM storage, databases and geolocation, while file URL access
                // stays off.
                wvWebView.getSettings().setAllowContentAccess(true);
                wvWebView.getSettings().setAllowFileAccess(false);
                wvWebView.getSettings().setDatabaseEnabled(true);
                wvWebView.getSettings().setDomStorageEnabled(true);
                wvWebView.getSettings().setGeolocationEnabled(true);
                wvWebView.getSettings().setAllowFileAccessFromFileURLs(false);
                wvWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                wvWebView.getSettings().setLoadsImagesAutomatically(true);
                wvWebView.getSettings().setLoadWithOverviewMode(true);
                wvWebView.getSettings().setUseWideViewPort(true);
                wvWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                wvWebView.setScrollbarFadingEnabled(false);

                wvWebView.setWebChromeClient(new MyWebChromeClient() {
                    @Override
                    public boolean onShowFileChooser(
                            WebView webView, ValueCallback<Uri[]> filePathCallback,
                            WebChromeClient.FileChooserParams fileChooserParams) {

                        // Any earlier request is completed with null first, so that page's file
                        // input is released before the new callback takes its place.
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }

                        uploadMessage = filePathCallback;

                        Intent intent = fileChooserParams.createIntent();
                        List<String> mimeTypes = Utility.extractValidMimeTypes(fileChooserParams.getAcceptTypes());
                        if (mimeTypes.isEmpty()) {
                            intent.setType("*/*");
                        } else {
                            intent.setType(mimeTypes.size() == 1 ? mimeTypes.get(0) : "*/*");
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
                        }

                        try {
                            model.getActivity().startActivityForResult(intent, REQUEST_SELECT_FILE);
                        } catch (ActivityNotFoundException e) {
                            uploadMessage = null;
                            Toast.makeText(model.getActivity(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                            return false;
                        }
                        return true;
                    }
                });

                wvWebView.setWebViewClient(new CheckServerTrustedWebViewClient(this.model.activity));

                // Any link containing ".pdf" is loaded through the Google Docs embedded viewer,
                // with the original link appended as its url parameter.
                if (website.contains(".pdf")) {
                    website = "https://docs.google.com/gview?embedded=true&url=" + website;
                }

                wvWebView.loadUrl(website);
            }
        }
    }

    /**
     * Workflow
     1) strip the youtube protocol and domain from the URL
     2) try each regex pattern on the remaining string in order
     3) return the group of the first pattern that matches; the last pattern takes the string as a naked id
     **/

    final String youTubeUrlRegEx = "^(https?)?(://)?(www.)?(m.)?((youtube.com)|(youtu.be))/";

    /**
     * The patterns are tried in order and the first match wins. For example, "watch?v=abc&t=5"
     * matches the first and gives "abc". "watch?feature=x&v=abc" falls through to the second,
     * whose greedy .* reaches the last "v=". "embed/xyz?rel=0" gives "xyz" from the third. A bare
     * "xyz" left after youtu.be/ is caught by the last.
     */
    final String[] videoIdRegex = {
        // starting by getting everything in between the ? and & following the "embed/", "v/" or "watch?v=""
            "\\?vi?=([^&]*)",

            "watch\\?.*v=([^&]*)",
            "(?:embed|vi?)/([^/?]*)",

        // in case you want to just use the id alone
            "^([A-Za-z0-9_\\-]*)"
    };

    /**
     * Removes the protocol and youtube domain from the start of the url, if present.
     * @param url
     * @return
     */
    private String youTubeLinkWithoutProtocolAndDomain(String url){
        // String.replace removes every occurrence of the matched prefix text, not only the one at
        // the start.
        Pattern pattern = Pattern.compile(youTubeUrlRegEx);
        Matcher matcher = pattern.matcher(url);
        if(matcher.find()){
            String youtubeDomain = matcher.group();
            return url.replace(youtubeDomain, "");
        }
        return url;
    }

    /**
     * The last pattern can match zero characters at the start, so for any input the loop always
     * finds a match. The result is never null but can be an empty string.
     */
    public String getYoutubeId(String youTubeUrl) {
        String videoId = null;
        youTubeUrl = youTubeLinkWithoutProtocolAndDomain(youTubeUrl);
        for(String regexPattern : videoIdRegex){
            Pattern compiledPattern = Pattern.compile(regexPattern);
            Matcher matcher = compiledPattern.matcher(youTubeUrl);
            if (matcher.find()) {
                videoId = matcher.group(1);
                break;
            }
        }
        return videoId;
    }

    /**
     * Offline bundles load index.html from the zip's extracted folder, which is named after the
     * file without ".zip", or load a stored .html file directly. Online bundles load the media's
     * website address.
     */
    private void showWebBundle(){

        String indexHtmlPath;

        if(this.model.media.isAvailable_offline()){
            String webBundleDir = String.format("%s/%s/", StorageHelper.getStorageDir(getContext()), this.model.media.getFile().getFileName().replace(".zip", ""));
            File dirOfExtractedFiles = new File(webBundleDir);
            File indexFile;

            if (this.model.media.getFile().getFileName().endsWith("html")) {
                indexFile = new File(String.format("%s/%s/", StorageHelper.getStorageDir(getContext()), this.model.media.getFile().getFileName()));
                // The replacements drop a "__MACOSX/" folder from the path and map a "._"
                // resource-fork name back to the real file. For example,
                // .../bundle/__MACOSX/._index.html becomes .../bundle/index.html.
                indexHtmlPath = String.format("file://%s", indexFile).replace("__MACOSX/", "").replace("._" + this.model.media.getFile().getFileName(), this.model.media.getFile().getFileName() + ".html");
            } else {
                indexFile = Utility.FindFile(dirOfExtractedFiles, this.model.media.getFile().getFileName().replace(".zip", ""), "index.html");

                //When media is available offline, we need to the pathname of the index.html document that is extracted from the uploaded zip
                indexHtmlPath = String.format("file://%s", indexFile).replace("__MACOSX/", "").replace("._index.html", "index.html");
            }

            // Only the FindFile branch can leave indexFile null. The dialog's Close button
            // triggers a back press to leave the screen, and the method returns before the WebView
            // is configured.
            if (indexFile == null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.model.getActivity());
                builder.setTitle("The file was not found.");
                builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        model.getActivity().onBackPressed();
                    }
                });
                builder.create().show();
                return;
            }
        }else{
            indexHtmlPath = this.model.media.getWebsite();
        }

        Log.i(TAG, String.format("Showing web bundle at path %s", indexHtmlPath));

        wvWebView.setVisibility(View.VISIBLE);
        wvWebView.setInitialScale(1);
        wvWebView.getSettings().setJavaScriptEnabled(true);
        wvWebView.getSettings().setLoadWithOverviewMode(true);
        wvWebView.getSettings().setUseWideViewPort(true);
        wvWebView.setWebChromeClient(new MyWebChromeClient());
        final String finalIndexHtmlPath = indexHtmlPath;
        wvWebView.setWebViewClient(new ADRWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (super.shouldOverrideUrlLoading(view, request.getUrl().toString())) {
                    return true;
                }
                /**
                 * Requests that leave the bundle and are not https would end in a white screen,
                 * so the bundle's index page is loaded again instead to resume the users session.
                 * https links to other hosts are opened in the native browser.
                 */
                String reloadUrl = request.getUrl().toString();
                if (reloadUrl.startsWith("https://") && !reloadUrl.startsWith(finalIndexHtmlPath)
                        && !String.valueOf(request.getUrl().getHost()).equals(Uri.parse(finalIndexHtmlPath).getHost())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    model.getActivity().startActivity(intent);
                    return true;
                }
                if(!reloadUrl.startsWith(finalIndexHtmlPath) && !reloadUrl.startsWith("https://")){
                    reloadUrl = finalIndexHtmlPath;
                }
                wvWebView.loadUrl(reloadUrl);
                return true;
            }

        });
        wvWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wvWebView.setScrollbarFadingEnabled(false);

        // Local bundle pages loaded from file URLs may reach other origins. Both the AndroidCall
        // and appInterface bridges are added before the first load.
        wvWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        wvWebView.addJavascriptInterface(new JavascriptInterface(model.getContext(), model.getActivity(), wvWebView), "AndroidCall");
        wvWebView.addJavascriptInterface(webBundleJSInterface, "appInterface");
        wvWebView.loadUrl(indexHtmlPath);
    }

    /**
     * Offline images are decoded down toward 800x600 into the zoom view. If decoding yields null,
     * the image is shown in the WebView through a FileProvider content URI built with the
     * authority string from resources instead. A missing file is only logged. Online images are
     * loaded by Picasso, resized to 1024x768, into the plain image view.
     */
    private void showImage(){
            Log.i(TAG, String.format("Showing image %s", this.model.media.getFile().getFileName()));
            if(this.model.media.isAvailable_offline()){
                //Make sure the file exists
                File imageFile = new File(StorageHelper.getStorageDir(getContext()), this.model.media.getFile().getFileName());
                if(imageFile.exists()) {

                    Bitmap bitmap = decodeSampledBitmapFromFile(imageFile, 800, 600);
                    if (bitmap == null) {
                        //The bitmap could not be decoded, so show the image in the web view instead.
                        String img = String.format("<html><body><img src='%s'/></body></html>", FileProvider.getUriForFile(this.model.getActivity(), getResources().getString(R.string.authorities), imageFile));
                        if (wvWebView != null) {
                            wvWebView.setVisibility(View.VISIBLE);
                            wvWebView.loadData(img, "text/html; charset=utf-8", "UTF-8");
                        }
                    } else {
                        ivImage.setImageBitmap(bitmap);
                        ivImage.setVisibility(View.VISIBLE);
                    }
                }else{
                    Log.wtf(TAG, String.format("Image does not exist! %s", this.model.media.getFile().getFileName()));
                }

            }else {
                if (wvWebView != null) {
                    wvWebView.setVisibility(View.GONE);
                }
                Picasso.with(getContext())
                        .load(this.model.media.getWebsite())
                        .resize(1024, 768)
                        .into(ivImageView);
            }
    }

    /**
     * Decodes in two passes: the first reads only the bounds into options.outWidth and outHeight,
     * and the second decodes pixels using the sample size computed from those bounds. Each pass
     * opens its own stream, as the existing comment notes.
     */
    public static Bitmap decodeSampledBitmapFromFile(File file, int desiredWidth, int desiredHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        PatchInputStream pis = null;
        InputStream is = null;
        try {
            is = new FileInputStream(file.getPath());
            pis = new PatchInputStream(is);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Exception encountered", e);
        }
        BitmapFactory.decodeStream(pis, null, options);

        try {
            if(is != null) {
                is.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Exception encountered", e);
        }

        //Because BitmapFactory.decodeStream(pis, null, options) moves the pointer in the input stream
        // we have to create a new one.
        try {
            is = new FileInputStream(file.getPath());
            pis = new PatchInputStream(is);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Exception encountered", e);
        }

        // Must run after the bounds pass, which filled outWidth and outHeight.
        options.inSampleSize = calculateInSampleSize(options, desiredWidth, desiredHeight);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeStream(pis, null, options);

        // Don't forget to close your input streams when finished
        try {
            if(is != null) {
                is.close();
            }
            if(pis != null) {
                pis.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Exception encountered", e);
        }finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(pis != null) {
                try {
                    pis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Each dimension's ratio to the requested size is rounded, and the smaller ratio is chosen.
     * For example, 4000x3000 against 800x600 gives 5, which the decoder rounds down to the power
     * of two 4, so the result is 1000x750. For 2000x200, the height ratio rounds to 0, and the
     * decoder treats 0 the same as 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(halfHeight, halfWidth);
        }
        return inSampleSize;
    }

    private void showVideo(){

    }

    public void setViewListener(ViewListener viewListener){
        this.viewListener = viewListener;
    }

    /**
     * The loadingFinished and redirect fields track page loads so that the slide data is sent only
     * after a load finishes without another navigation starting in between. A URL requested before
     * the previous load finished is marked as a redirect.
     */
    private class PresBuilderWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            if(!loadingFinished) {
                redirect = true;
            }

            loadingFinished = false;
            wvWebView.loadData(url,"text/html",null);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            loadingFinished = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A finish that follows a redirect only clears the flag; the next clean finish sends
            // the data.
            if(!redirect){
                loadingFinished = true;
            }

            if(loadingFinished && !redirect){
                Log.i(TAG, "tae i am done loading");
                // Backslashes are doubled before single quotes are escaped, so the quote escapes
                // are not doubled again. For example, a'b\c becomes a\'b\\c inside the
                // single-quoted argument.
                final String js = String.format("presbuilder.getGridController().setGridWithJSONString('%s')",model.slide.getHtml().replace("\\", "\\\\").replace("'", "\\'"));
                // evaluateJavascript exists from API 19, so older versions run the same script
                // through a javascript: URL.
                if (Build.VERSION.SDK_INT >= 19) {
                    wvWebView.evaluateJavascript(js, null);
                } else {
                    wvWebView.loadUrl("javascript:"+js);
                }
            } else{
                redirect = false;
            }

        }
    }

    /**
     * Both callbacks return true, so the WebView shows no alert dialog and does no logging of its
     * own. Messages go to the developer drawer only in developer mode.
     */
    public class MyWebChromeClient extends WebChromeClient{

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            if (message != null) {
                Log.d("alert","message :"+message);
            }

            // Alerts require both the model flag and the activateDeveloperMode resource, whereas
            // console messages need only the model flag.
            if (model.isDeveloperModeActivated() && getResources().getBoolean(R.bool.activateDeveloperMode)) {
                ConsoleMessageListItem log = new ConsoleMessageListItem();
                log.setType(ConsoleMessageListItemType.JSAlert);
                log.setMessage(message);
                consoleLogs.add(log);
                devConsoleAdapter.updateDataSet(consoleLogs);
            }

            // Confirming at once lets the page's script continue as if the user had dismissed the
            // alert.
            result.confirm();
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {

            if (message != null && message.message() != null) {
                Log.d("alert","message :"+message);
            }

            if (model.isDeveloperModeActivated()) {
                ConsoleMessageListItem log = new ConsoleMessageListItem();
                log.setType(ConsoleMessageListItemType.ConsoleMessage);
                log.setMessage(message.message());
                log.setFullConsoleMessage(message);
                consoleLogs.add(log);
                devConsoleAdapter.updateDataSet(consoleLogs);
            }

            return true;
        }

    }

    /**
     * Sends links containing x-appdataroom, or every link when openInNativeBrowser is true, to
     * another app. Other links fall back to the default, which returns false and lets the WebView
     * load them.
     */
    private class ADRWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "adrwebviewclient: " + url);
            if (url.contains("x-appdataroom") || getResources().getBoolean(R.bool.openInNativeBrowser)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                model.getActivity().startActivity(intent);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Load state shared with PresBuilderWebClient.
     */
    boolean loadingFinished = true;
    boolean redirect = false;

    /**
     * parseResult turns the returned intent into a Uri array, or null when the chooser was not
     * completed successfully. A request must be pending, and it is cleared here so the next
     * chooser starts fresh.
     */
    public void updateUploadMessage(int requestCode, Intent intent){
        this.uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(requestCode, intent));
        this.uploadMessage = null;
    }

    /**
     * Lets the host activity check for a pending file request before forwarding a result.
     */
    public ValueCallback<Uri[]> getUploadMessage(){
        return this.uploadMessage;
    }

    /**
     * Callback that receives JavaScript events as event-name strings.
     */
    public interface ViewListener{
        void onADRJSEvent(String event_name);
    }
}
