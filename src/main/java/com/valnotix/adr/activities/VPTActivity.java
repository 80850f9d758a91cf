/*
 * Shows a category's offline web bundle in a full-screen WebView and bridges it to native code.
 * onCreate builds a VptModel from the intent's categoryId and calls showVptBundle. That method
 * finds an index file under the storage directory's vptindex folder and configures the WebView. It
 * injects a polyfill after each page load, keeps navigation inside the bundle, exposes the model
 * to page scripts as JSInterface, and loads the index with folder, platform and language query
 * parameters. onResume and sendCall push messages back into the page through the same WebView.
 */
package com.valnotix.adr.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnotix.adr.R;
import com.valnotix.adr.models.VptModel;
import com.valnotix.adr.util.JSEventHandler;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.VPTJavascriptInterface;
import com.valnotix.adr.views.ViewMediaView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class VPTActivity extends BaseFragmentContainerActivity {

    View view;
    VptModel model;

    WebView wvWebView;


    /**
     * Hands each event string from the media view to JSEventHandler unchanged.
     */
    ViewMediaView.ViewListener viewListener = new ViewMediaView.ViewListener() {
        @Override
        public void onADRJSEvent(String event) {
            JSEventHandler.handle(event);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        model = new VptModel();
        model.setActivity(this);
        model.setContext(this);
        // String.valueOf turns a missing categoryId extra into the text "null" rather than null;
        // requireNonNull throws if the intent carries no extras at all.
        model.setCategoryId(String.valueOf(Objects.requireNonNull(intent.getExtras()).get("categoryId")));

        // Starts cleared so the first onResume sends no dismiss message to the page.
        model.setdisplayPDF(false);

        view = View.inflate(this, R.layout.vptview, null);
        setContentView(view);

        showVptBundle();
    }

    public void showVptBundle() {
        wvWebView = (WebView) findViewById(R.id.vpt_webview);

        // The WebView is found before this check, so it is set even when nothing is loaded.
        if (model.getCategoryId() == null) {return;}

        String offlineIndexPath = String.format("%s/%s", StorageHelper.getStorageDir(model.getContext()) , "vptindex");
        String path = "";
        File offlineIndexDir = new File(offlineIndexPath);
        File[] contents = offlineIndexDir.listFiles();
        File index = null;
        // listFiles returns null when vptindex is missing or not a directory; path then stays
        // empty.
        if (contents != null)
        {
            for (File f : contents)
            {
                // Matching is by substring, and when several names contain "index" the last one in
                // listing order is used.
                if (f.getName().contains("index")){
                    index = f;
                }
            }

            if (index != null && index.exists()) {
                Log.i("appdataroom",String.format("Showing web bundle at path %s",path));
                path = String.format("file://%s",index.getPath());
            }
        }


        String categoryId = model.getCategoryId();
        Map<String, String> prms = new HashMap<String, String>() {{
            put("folder_id",categoryId);
            put("platform","android");
            put("language", Locale.getDefault().getDisplayLanguage());
        }};
        wvWebView.getSettings().setJavaScriptEnabled(true);
        wvWebView.setVisibility(View.VISIBLE);
        // Effectively final copy so the anonymous WebViewClient below can read it.
        String finalPath = path;
        wvWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Inject the babel polyfill from the assets into the loaded page
                InputStream webBabelInputStream;
                try {
                    // Runs after every page load, so the polyfill is re-injected into each new
                    // document.
                    webBabelInputStream = model.getActivity().getAssets().open("babel-polyfill.min.js");
                    byte[] buffer = new byte[webBabelInputStream.available()];
                    webBabelInputStream.read(buffer);
                    webBabelInputStream.close();

                    // Base64 without line breaks keeps the script body on one line inside the
                    // single-quoted JavaScript literal, where window.atob decodes it back.
                    String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
                    view.loadUrl("javascript:(function() {"+


                            "var parent = document.getElementsByTagName('head').item(0);"+
                            "var script = document.createElement('script');"+
                            "script.type = 'text/javascript';"+
                            "script.innerHTML = window.atob('" + encoded + "');"+
                            "parent.appendChild(script)"+
                            "})()");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.startsWith("https://")) {
                    // Web links open in the browser rather than inside the bundle view
                    try {
                        VPTActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    } catch (ActivityNotFoundException e) {
                        Log.e("appdataroom", "No activity found to open link", e);
                    }
                    return true;
                }
                if (finalPath.isEmpty() || !url.startsWith(finalPath)) {
                    url = finalPath;
                }
                wvWebView.loadUrl(url);

                // Returning true stops the WebView's own navigation, since the URL was either
                // handed to another app or loaded explicitly above.
                return true;
            }
        });

        wvWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage.message().contains("happy")){
                    Log.d("MyApplication", consoleMessage.message());
                }
                // Returning false leaves the WebView's default console handling in place.
                return false;
            }
        });

        VPTJavascriptInterface vptji = new VPTJavascriptInterface(model);
        // Page scripts reach the model through the global object named JSInterface.
        wvWebView.addJavascriptInterface(vptji,"JSInterface");

        wvWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        wvWebView.getSettings().setDomStorageEnabled(true);
        wvWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wvWebView.getSettings().setDomStorageEnabled(true);
        String url = String.format("%s?folder_id=%s&platform=android&language=%s",path,categoryId,
                Resources.getSystem().getConfiguration().locale.getLanguage());

        // Stored before loading so code holding the model can reach this WebView.
        model.setWebView(wvWebView);

        wvWebView.loadUrl(url);


    }

    @Override
    public void onResume() {
        super.onResume();

        // When the flag is set, it is cleared before sending so the dismiss message goes out once
        // per set.
        if (model.getdisplayPDF())
        {
            model.setdisplayPDF(false);

            final String call = String.format("window.recieveMessage('%s');","dismissMediaViewer");
            sendCall(call);
        }

    }
    @Override
    public void onBackPressed() {
        // move back to native UI after vptview onBackPressed button is pressed.
        finish();
    }


    /**
     * In order to interface directly in js using '.evaluteJavascript'
     * the webview needs to be api 19.
     */
    public void sendCall(final String call)
    {

        Log.i("appdataroom", "tae sendCall: "+ call);
        // WebView must be used on the UI thread, so callers on other threads can use this safely.
        model.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    wvWebView.evaluateJavascript(call, null);
                } else {
                    wvWebView.loadUrl("javascript:" + call);
                }
            }
        });
    }
}
