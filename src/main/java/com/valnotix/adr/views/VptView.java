/*
 * Shows the bundled presentation builder page in a WebView and passes the model's category id as
 * folder_id. setModel binds only when the model has a category id, and onFinishInflate must
 * already have found the WebView. A WebViewClient keeps non-https links on the builder page and
 * offers the JSInterface bridge only there.
 */
package com.valnotix.adr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.valnotix.adr.R;
import com.valnotix.adr.models.VptModel;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.VPTJavascriptInterface;

import java.io.File;
import java.util.HashMap;

public class VptView extends RelativeLayout {
    private static final String TAG = "appdataroom";

    private VptModel model;
    private WebView wvWebView;

    public void setModel(VptModel model) {
        this.model = model;
        if(model.categoryId!=null){
            this.bind();
        }
    }

    private void bind() {
        showVptBundle();
    }

    public VptModel getModel() {
        return model;
    }

    public VptView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wvWebView = (WebView) findViewById(R.id.vpt_webview);
    }

    public void showVptBundle(){
        String uri="";
        if(model.getCategoryId()!=null) {
            uri = String.format("%s/%s", StorageHelper.getStorageDir(getContext()), "vptindex");
            File vptdir = new File(uri);
            File[] vptfiles = vptdir.listFiles();
            File vptindex = null;
            // listFiles returns null when the folder is missing or unreadable, so the loop is
            // skipped and uri stays the folder path.
            if (vptfiles != null) {
                for (File f : vptfiles) {
                    if (f.getName().contains("index"))
                        vptindex = f;
                }
            }
            if (vptindex != null) {
                uri = String.format("file://%s", vptindex.getPath());


                if (vptindex.exists()) {
                    Log.i(TAG, String.format("Showing web bundle at path %s", uri));
                }
            }
        }

        final String preadersFolder = model.getCategoryId();

        new HashMap<String, String>(){{
            put("folder_id", preadersFolder);
            put("os", "android");
        }};


        Log.i(TAG, String.format("Showing web bundle at path %s", uri));
        final VPTJavascriptInterface vptji= new VPTJavascriptInterface(model);
        // JavaScript and DOM storage are enabled for the builder page; file pages may read other
        // file URLs but not content from other origins.
        wvWebView.getSettings().setJavaScriptEnabled(true);
        wvWebView.setVisibility(View.VISIBLE);
        wvWebView.addJavascriptInterface(vptji, "JSInterface");
        wvWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        wvWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wvWebView.getSettings().setDomStorageEnabled(true);


        wvWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // only the builder page and https links may load; anything else goes back to the builder
                if (!url.startsWith("file:///android_asset/presbuilder/presbuilder.html")) {
                    if(!url.startsWith("https://"))
                    {
                        url = "file:///android_asset/presbuilder/presbuilder.html";
                    }
                }
                // the JSInterface bridge is only offered to the bundled builder page
                if (url.startsWith("file:///android_asset/presbuilder/presbuilder.html")) {
                    wvWebView.addJavascriptInterface(vptji, "JSInterface");
                } else {
                    wvWebView.removeJavascriptInterface("JSInterface");
                }
                wvWebView.loadUrl(url);
                // Returning true tells the WebView this client handled the load, since loadUrl
                // above already started it.
                return true;
            }
        });

        // The first load puts the category id into the query string unchanged, with os=android.
        wvWebView.loadUrl("file:///android_asset/presbuilder/presbuilder.html?folder_id="+preadersFolder+"&os=android");
    }
    /**
     * Logs page alerts and console messages under the "alert" tag; returning true from onJsAlert
     * means WebView shows no dialog of its own.
     */
    public class VPTWebClient extends WebChromeClient
    {


        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if(message != null) {
                Log.d("alert", "message :" + (message));
            }

            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            if (message != null && message.message() != null) {
                Log.d("alert", "message :" + (message));
            }
            wvWebView.loadUrl("javascript:" + message.sourceId());
            return true;
        }
    }

}
