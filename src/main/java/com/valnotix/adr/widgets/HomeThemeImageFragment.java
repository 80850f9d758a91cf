/*
 * Shows a home-screen theme image together with an HTML splash panel, and sizes its root view from
 * resource flags and the screen orientation. onCreateView picks LinearLayout weights.
 * onActivityCreated calls bind, which fills the ImageView from local storage or a download and
 * renders template.html into the WebView with the model's color, image URL, splash title and text.
 * setModel subscribes two listeners on the model: later "themeImageChanged" events reload the
 * image and "splashTitleChanged" events re-render the HTML. bind does nothing while no model is
 * set, so setModel has to come before onActivityCreated.
 */
package com.valnotix.adr.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.DownloadableCategoriesSelectionActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.FileRecord;
import com.valnotix.adr.events.Event;
import com.valnotix.adr.events.EventListener;
import com.valnotix.adr.models.HomeThemeImageModel;
import com.valnotix.adr.util.DownloadFile;
import com.valnotix.adr.util.DownloadInfo;
import com.valnotix.adr.util.IDownloadFileDelegate;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;

import java.io.File;
import java.util.HashMap;

/**
 * Displays the home screen theme image.
 */
public class HomeThemeImageFragment extends Fragment {
    private final static String TAG = "appdataroom";
    private HomeThemeImageModel model;
    private ImageView ivThemeImage;
    private WebView wvWebView;
    private RelativeLayout backToSelectionView;
    /**
     * downloadNow puts each started record's id here with the value true.
     */
    HashMap<Integer, Boolean> downloadList = new HashMap<Integer, Boolean>();
    /**
     * Reloads the theme image when the model fires "themeImageChanged". Each guard returns
     * silently, so an event that arrives before the view is bound, or after the fragment is
     * detached, does nothing.
     */
    private final EventListener themeImageChanged = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // getResources() on a Fragment throws IllegalStateException when the fragment is not
            // attached, so this check must stay ahead of the resource lookups below.
            if (!isAdded())
                return;

            if (model == null)
                return;
            if (model.getThemeImagePath() == null)
                return;
            // ivThemeImage is assigned only in populateTemplate, so events that arrive before
            // onActivityCreated are dropped rather than queued.
            if (ivThemeImage == null)
                return;
            // Tall is tested before wide, so it wins when both flags are set. loadBitmap hands its
            // numbers to Picasso as resize(height, width), so the tall case (1024, 768) targets an
            // image 768 wide and 1024 high. The pair -1, -1 selects the fixed 1024x768 resize.
            if (getResources().getBoolean(R.bool.customThemeImageTall)) {
                loadBitmap(model.getThemeImagePath(), ivThemeImage, 1024, 768);
            } else if (getResources().getBoolean(R.bool.customThemeImageWide)) {
                loadBitmap(model.getThemeImagePath(), ivThemeImage, 768, 1024);
            } else
                loadBitmap(model.getThemeImagePath(), ivThemeImage, -1, -1);
        }
    };
    private ViewGroup mRootView;
    private final EventListener splashUpdate = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (!isAdded())
                return;
            bindTemplate();
        }
    };

    /**
     * Inflates the layout and gives the root LinearLayout.LayoutParams, so a LinearLayout parent
     * splits space between this fragment and its siblings by weight. A zero width with a weight
     * shares the row, and a zero height with a weight shares the column. For example, weight 60
     * beside a sibling of weight 40 takes 60% of that axis.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater localInflater = (LayoutInflater) inflater.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = (ViewGroup) inflater.inflate(R.layout.theme_image, container, false);
        // Requires a session with a selected account, because getSelectedAccount() is dereferenced
        // directly. When either overlay flag holds and neither the resource nor the account asks
        // for the legacy layout, the root gets no share of space.
        if ((getResources().getBoolean(R.bool.forFGWilson) || getResources()
                .getBoolean(R.bool.overlayCategoriesOnThemeImageHomeView))
                && !getResources().getBoolean(R.bool.useLegacyHomeLayout)
                && DatabaseManager.getInstance().getSession().getSelectedAccount().isUseLegacyLayout()==false){
            // Width 0 with weight 0 gives the root no horizontal share in a LinearLayout, leaving
            // the row to its siblings.
            mRootView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0));

        }else{
            // The flags are tested in this order and the first true one decides the weights, so
            // enabling several layout flags at once follows the earliest branch.
            if (getResources().getBoolean(R.bool.homeView_theme60_cat40)) {
                int orientation = getResources().getConfiguration().orientation;
                Configuration config = getResources().getConfiguration();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 60));
                } else {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 60));
                }
            } else if (getResources().getBoolean(R.bool.forSibone) || getResources().getBoolean(R.bool.forIDDSI)) {
                // These two flags always stack the view vertically with weight 60, whatever the
                // orientation.
                mRootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 60));
            } else if (getResources().getBoolean(R.bool.forQnet)) {
                int orientation = getResources().getConfiguration().orientation;
                Configuration config = getResources().getConfiguration();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 70));
                } else {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 70));
                }
            } else if (getResources().getBoolean(R.bool.homeView_theme65_cat35)) {
                int orientation = getResources().getConfiguration().orientation;
                Configuration config = getResources().getConfiguration();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 35));
                } else {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 35));
                }
            } else if (getResources().getBoolean(R.bool.homeView_theme75_navistar25)) {
                int orientation = getResources().getConfiguration().orientation;
                Configuration config = getResources().getConfiguration();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 50));
                } else {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 35));
                }
            } else if (getResources().getBoolean(R.bool.homeView_theme75_ic_bus25)) {
                int orientation = getResources().getConfiguration().orientation;
                Configuration config = getResources().getConfiguration();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 50));
                } else {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 40));
                }
            } else if (getResources().getBoolean(R.bool.homeView_theme40_cat60)) {
                int orientation = getResources().getConfiguration().orientation;
                Configuration config = getResources().getConfiguration();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 50));
                } else {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 40));
                }
            } else if (getResources().getBoolean(R.bool.homeView_theme55_cat45)) {
                int orientation = getResources().getConfiguration().orientation;
                Configuration config = getResources().getConfiguration();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 50));
                } else {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 46));
                }
            } else {
                int orientation = getResources().getConfiguration().orientation;
                Configuration config = getResources().getConfiguration();
                // In the fallback branch, portrait with sideBySideHomeScreen still splits
                // horizontally with weight 55; otherwise portrait stacks with weight 50. Landscape
                // splits horizontally with weight 60.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (getResources().getBoolean(R.bool.sideBySideHomeScreen)) {
                        mRootView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 55));
                    } else {
                        mRootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 50));

                    }
                } else {
                    mRootView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 60));
                }
            }
        }

        return mRootView;
    }




    public HomeThemeImageModel getModel() {
        return model;
    }

    /**
     * Stores the model and subscribes both listeners to it. model must be non-null, because
     * addListener is called on it.
     */
    public void setModel(HomeThemeImageModel model) {
        this.model = model;
        model.addListener("themeImageChanged", themeImageChanged);
        model.addListener("splashTitleChanged", splashUpdate);
    }

    /**
     * Runs from onActivityCreated, when getView() is available, and does nothing while no model
     * has been set.
     */
    private void bind() {
        if (model != null) {
            populateTemplate();

        }
    }

    /**
     * Binds the image view, the optional back-to-selection header and the WebView from the current
     * model. Requires getView() to be non-null and model to be set, because the WebView branch
     * reads both without further checks.
     */
    private void populateTemplate() {
        ivThemeImage = ((ImageView) getView().findViewById(R.id.ivThemeImage));

        // A missing R.id field fails at run time with NoSuchFieldError. Catching it leaves
        // backToSelectionView null, so no click handler is attached.
        try{
         backToSelectionView = (RelativeLayout)getView().findViewById(R.id.selectionHeader);
    } catch (NoSuchFieldError e) {

        }
        if(backToSelectionView!=null)
        backToSelectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent data = new Intent(getActivity().getApplicationContext(), DownloadableCategoriesSelectionActivity.class);
                // The flag is passed as the String "true", not as a boolean, so the receiving
                // activity has to read it as a string extra.
                data.putExtra("isBack", "true");
                getActivity().startActivity(data);
            }
        });
        if(model!=null)
        if (model.getThemeImagePath() != null  && ivThemeImage!=null) {
            // Uses the same flag order as the listener, but the tall case here passes (1024, 700),
            // which becomes a resize target 700 wide and 1024 high.
            if (getResources().getBoolean(R.bool.customThemeImageTall)) {
                loadBitmap(model.getThemeImagePath(), ivThemeImage, 1024, 700);
            } else if (getResources().getBoolean(R.bool.customThemeImageWide)) {
                loadBitmap(model.getThemeImagePath(), ivThemeImage, 768, 1024);
            } else {
                loadBitmap(model.getThemeImagePath(), ivThemeImage, -1, -1);
            }
        }

        // Visibility comes only from the showThemeImageView resource, whether or not an image path
        // was found.
        if (getResources().getBoolean(R.bool.showThemeImageView)) {
            ivThemeImage.setVisibility(View.VISIBLE);
        } else {
            ivThemeImage.setVisibility(View.GONE);
        }
        String template = Utility.GetContentsOfAssetsFile("template.html");
        wvWebView = (WebView) getView().findViewById(R.id.wvWebView);

        if (wvWebView != null) {

            wvWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });


            // The model's color is passed as text; the two flags override it with "FFFFFF".
            String color = model.getThemeColor();

            if (getResources().getBoolean(R.bool.forIDDSI) || getResources().getBoolean(R.bool.homeThemeWebviewWhiteText)) {
                color = "FFFFFF";
            }
            // template.html is used as a format string filled by position: color, theme image URL,
            // splash title, splash text. Any literal percent sign in the template must be written
            // as %% or String.format throws.
            String output = String.format(template, color, model.getThemeImageUrl(), model.getSplashTitle(), model.getSplashText());


            // A transparent WebView background lets the views behind it show through; both
            // branches have the same effect.
            if (getResources().getBoolean(R.bool.forCaterpillar) || getResources().getBoolean(R.bool.forFGWilson) || getResources().getBoolean(R.bool.forPerkins) || getResources().getBoolean(R.bool.forSolar)) {
                wvWebView.setBackgroundColor(Color.TRANSPARENT);
            } else if (getResources().getBoolean(R.bool.forIDDSI) || getResources().getBoolean(R.bool.homeThemeWebviewTransparent)) {
                wvWebView.setBackgroundColor(Color.TRANSPARENT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                wvWebView.loadDataWithBaseURL("content://" + getResources().getString(R.string.cpURL), output, "text/html; charset=utf-8", "UTF-8", "");
            } else {
                wvWebView.loadData(output, "text/html; charset=utf-8", "UTF-8");
            }

        }

    }

    public void bindTemplate() {
        // Without a view, the WebView found earlier is reused; if none was found yet, nothing is
        // rendered.
        if (getView() != null) {
            wvWebView = (WebView) getView().findViewById(R.id.wvWebView);
        }
        if (wvWebView != null) {

            wvWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });
            String template = Utility.GetContentsOfAssetsFile("template.html");
            String color = model.getThemeColor();

            if (getResources().getBoolean(R.bool.forIDDSI) || getResources().getBoolean(R.bool.homeThemeWebviewWhiteText))
                color = "FFFFFF";
            String output = String.format(template, color, model.getThemeImageUrl(), model.getSplashTitle(), model.getSplashText());

            if (getResources().getBoolean(R.bool.forNavistar) || getResources().getBoolean(R.bool.forCaterpillar) || getResources().getBoolean(R.bool.forFGWilson) || getResources().getBoolean(R.bool.forPerkins) || getResources().getBoolean(R.bool.forSolar)) {
                wvWebView.setBackgroundColor(Color.TRANSPARENT);
            } else if (getResources().getBoolean(R.bool.forIDDSI) || getResources().getBoolean(R.bool.homeThemeWebviewTransparent)) {
                wvWebView.setBackgroundColor(Color.TRANSPARENT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !getResources().getBoolean(R.bool.forNavistar)) {
                wvWebView.loadDataWithBaseURL("content://" + getResources().getString(R.string.cpURL), output, "text/html; charset=utf-8", "UTF-8", "");
            } else {
                wvWebView.loadData(output, "text/html; charset=utf-8", "UTF-8");
            }

        }

    }

    /**
     * Downloads the record from getFileRecord on a background task. When the task completes, it
     * saves the local path to the database and loads the image into imv at a fixed 1024x768
     * resize. While downloading is true, calls return at once.
     */
    void downloadNow(final String path, final int width, final int height, final ImageView imv) {

        if (downloading)
            return;

        if (getFileRecord() == null)
            return;
        final FileRecord toDownload = getFileRecord();
        DownloadInfo downloadInfo = new DownloadInfo();
        if (toDownload != null) {
            downloadInfo.fileURL = toDownload.getDownloadURL();
            downloadInfo.fileName = toDownload.getFileName();
            downloadInfo.file = toDownload;

            // A record with no size is sent as 0.
            if (toDownload.getSize() != null) {
                downloadInfo.fileSize = toDownload.getSize();
            } else {
                downloadInfo.fileSize = 0;
            }

            // The id is recorded and the busy flag set before the task starts, so a second call
            // made in the meantime returns at the first check.
            downloadList.put(toDownload.getId(), true);
            Log.i(TAG, "LTY: toDownloadInfo(homeTheme): " + toDownload.getDownloadURL() + " " + toDownload.getFileName());
            this.downloading = true;
        }

        // The task runs on AsyncTask.THREAD_POOL_EXECUTOR, so it can run alongside other
        // AsyncTasks instead of waiting in the serial queue. It receives the URL, the file name
        // and the size as a string.
        new DownloadFile(getActivity(), new IDownloadFileDelegate() {
            @Override
            public void DownloadComplete(boolean complete, DownloadInfo info, String additionalData) {


                Activity currentActivity = getActivity();
                if (toDownload != null) {

                    // The downloaded file's path is stored and the record marked complete before
                    // saving, so later lookups of the record see the local copy.
                    toDownload.setPath(info.file.getPath());
                    toDownload.setComplete(true);
                    DatabaseManager.getInstance().updateFileRecord(toDownload);
                }
                // The fragment may be detached by the time the download finishes; the activity
                // captured in loadBitmap then serves as Picasso's context.
                if (currentActivity == null)
                    currentActivity = HomeThemeImageFragment.this.currentActivity;

                // Loads the file at path exactly as given.
                Picasso.with(currentActivity)
                        .load(new File(path))
                        .resize(1024, 768)
                        .placeholder(R.drawable.thumbnail_placeholder)
                        .into(imv);
            }

            @Override
            public void ProgressUpdate(Integer progress, Integer total) {
            }
        }, downloadInfo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadInfo.fileURL, downloadInfo.fileName, Integer.toString(downloadInfo.fileSize));
    }

    /**
     * Shows the image at path by trying, in turn, the file under the app storage directory, then a
     * download when the device is online, then path itself when Utility.DoesFileExist finds it.
     * When offline with neither file present, the view is left unchanged. The third and fourth
     * arguments become Picasso's target height and width.
     */
    void loadBitmap(final String path, ImageView imv, int width, int height) {
        final FileRecord record = getFileRecord();
        // Remembered so the download callback still has a context if the fragment detaches first.
        currentActivity = getActivity();

        File img = new File(StorageHelper.getStorageDir(getActivity()), path);

        if (img.exists()) {

            try {
                // With a size, onlyScaleDown leaves smaller images at their own size and shrinks
                // larger ones to the target. With -1, the fixed 1024x768 resize is used instead,
                // and it can also enlarge.
                if (height > -1 && width > -1) {
                    Picasso.with(getActivity()).load(img).resize(height, width).placeholder(R.drawable.thumbnail_placeholder).onlyScaleDown().into(imv);
                } else {
                    Picasso.with(getActivity()).load(img).resize(1024, 768).placeholder(R.drawable.thumbnail_placeholder).into(imv);

                }
            } catch (Exception ex) {

                // Failures while setting up the load are logged and swallowed, leaving the view as
                // it was.
                Log.i(TAG, "hi");
            }
        } else if (Utility.isConnected(getActivity()))
            downloadNow(path, height, width, imv);
        else if (Utility.DoesFileExist(path, getContext())) {
            // This offline branch treats path as a file path by itself and applies the same sizing
            // rules.
            try {
                if (height > -1 && width > -1) {
                    Picasso.with(getActivity()).load(new File(path)).resize(height, width).placeholder(R.drawable.thumbnail_placeholder).onlyScaleDown().into(imv);
                } else {
                    Picasso.with(getActivity()).load(new File(path)).resize(1024, 768).placeholder(R.drawable.thumbnail_placeholder).into(imv);
                }

            } catch (Exception ex) {

                Log.i(TAG, "hi");
            }
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bind();
    }

    /**
     * The last activity seen by loadBitmap, kept as the fallback context for the download
     * callback.
     */
    Activity currentActivity;

    /**
     * Set when downloadNow starts a task; while it is true, downloadNow returns immediately.
     */
    boolean downloading = false;

    /**
     * Supplies the record that downloadNow fetches. This class returns null, so downloadNow
     * returns before starting any download.
     */
    public FileRecord getFileRecord() {
        return null;
    }

}
