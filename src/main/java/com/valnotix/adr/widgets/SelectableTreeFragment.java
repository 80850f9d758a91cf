/*
 * Shows the user's downloadable content as a selectable tree of accounts, territories, content
 * groups and nested categories read from DatabaseManager, and turns the user's choice into
 * database flags plus media purges. onCreate picks the theme colour, and onCreateView fills
 * categoryHashMap and builds the tree on a worker thread; only once the tree is attached does the
 * done button switch from the cancel handler to the save handler. startSize holds the selected
 * byte size measured at load or resume, and the save handler compares the current size against it
 * to decide between saving at once and showing a confirmation panel. Saving marks each selected
 * category and group in the database, then purges media for the categories left in
 * selectedCategoryHashMap, which are those chosen before but not in the current selection.
 * Outcomes reach the host through SelectionScreenInterface.selectionHasBeenMade.
 */
package com.valnotix.adr.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnotix.adr.R;
import com.valnotix.adr.atv.model.TreeNode;
import com.valnotix.adr.atv.view.AndroidTreeView;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.progressDialoglib.SpotsDialog;
import com.valnotix.adr.util.SingletonSyncHelper;
import com.valnotix.adr.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The host activity is expected to implement SelectionScreenInterface. The instance is retained
 * across configuration changes, so fields such as tView and startSize outlive the views built in
 * onCreateView.
 */
public class SelectableTreeFragment extends Fragment {
    private AndroidTreeView tView;
    /**
     * Every category from the database, keyed by id, filled by createCategoryHashMap on the
     * tree-building thread. The child lookups scan the whole map once per node, so the cost of
     * building the tree grows with nodes times categories.
     */
    private HashMap<Integer, Category> categoryHashMap;
    /**
     * Categories stored as user selected, keyed by id. The save paths remove each category that is
     * still selected in the tree, so what remains is purged. The save paths and
     * refreshSelectedCategoryHashMap touch it under a lock on this fragment.
     */
    private HashMap<Integer, Category> selectedCategoryHashMap;
    private TextView done;
    /**
     * Byte size of the selection when last measured: after the tree loads, after a resume, or as
     * each lazily built node finishes. The save path subtracts it from the current size. A start
     * of 20,000,000 with 32,000,000 now means 12,000,000 to download. With 5,000,000 now the
     * difference is -15,000,000, which is shown as a purge of 15,000,000.
     */
    private long startSize;
    ProgressBar mProgressBar;
    /**
     * True from the start of onCreateView until the tree is attached on the UI thread, or until
     * the tutorial lookup fails. The cancel handler and onResume skip their tree refresh while it
     * is set.
     */
    private Boolean viewIsLoading = false;
    /**
     * Colour for selected text on nodes that have no colour of their own. It is set in onCreate,
     * before the tree-building thread reads it.
     */
    private String themeColor;

    private SelectionScreenInterface listener;
    private Activity activity;
    private View alertView;
    /**
     * Built in onCreateView. The worker threads show and dismiss it only through runOnUiThread
     * posts.
     */
    private AlertDialog progressDialog;
    private TextView progressText;
    WebView wvWebView;
    com.valnotix.adr.views.FontAwesome showTutorialButton;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    private TextView totalSize;
    TextView message = null;

    /**
     * Orders categories by ascending sort value. getChildrenOfCategoryNode sorts its featured and
     * non-featured child lists with it separately.
     */
    Comparator<? super Category> comparator = new Comparator<Category>() {
        @Override
        public int compare(Category category, Category t1) {
            return category.getSort().compareTo(t1.getSort());
        }
    };
    /**
     * Also serves as the done button's listener until the tree is attached. When a finished tree
     * exists, it asks the tree to refresh its selected nodes with a null argument on a background
     * thread. The host is told false without waiting for that thread.
     */
    private View.OnClickListener cancelButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tView != null) {
                if (!viewIsLoading){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            tView.refreshSelectedNodes(null);
                        }
                    }).start();
                }
            }

            listener.selectionHasBeenMade(false);
        }
    };
    /**
     * Toggles the tutorial WebView; see loadnShowTutorial.
     */
    private View.OnClickListener showTutorial = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadnShowTutorial();
        }
    };

    /**
     * Save handler, installed only once the tree is attached. Its worker thread checks that
     * something is selected and refreshes the purge candidates. It then either saves at once or
     * fills and shows the confirmation panel inside alertView, whose buttons carry out or abandon
     * the save.
     */
    private View.OnClickListener doneButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click already runs on the UI thread, so this post queues the dialog to appear
            // after the handler returns.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });

            // While a sync runs nothing is written; the else branch only shows the warning toast.
            if (!SingletonSyncHelper.isSyncInProgress()) {
                // Hidden here and posted back to visible right after the worker thread starts, not
                // when it ends.
                done.setVisibility(View.GONE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Two measures of the selection: total byte size and node count. The toast
                        // shows only when both are zero or less, so a selection whose sizes add up
                        // to 0 still goes on to be saved.
                        long currentSize = tView.getSelectedSize();
                        long currentsize = tView.getSelected().size();
                        if (currentSize <= 0 && currentsize <= 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(activity, getString(R.string.downloadCategoriesWarning), Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {

                            // Pulls in the categories the database now lists as chosen. Anything
                            // selected since load therefore becomes a purge candidate unless it is
                            // still selected below.
                            refreshSelectedCategoryHashMap();

                            // Fixes the baseline for the size test below, even if a node thread
                            // rewrites startSize meanwhile.
                            final Long snapshotOfSize = startSize;

                            if (tView == null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.selectionHasBeenMade(false);
                                    }
                                });
                            } else if (getActivity().getResources().getBoolean(R.bool.showDownloadSizeWarning) && tView.getSelectedSize() - snapshotOfSize < 15000000) {
                                // Reached when the size-warning resource flag is on and the
                                // selection grew by less than 15,000,000 bytes. For example,
                                // 20,000,000 to 30,000,000 is a growth of 10,000,000, so the save
                                // happens with no panel. A shrinking selection gives a negative
                                // difference and also lands here.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.show();
                                    }
                                });
                                // Each selected node holds a TreeItem. A category is reloaded from
                                // the database by id, dropped from the purge candidates, flagged
                                // user-selected and downloading, and saved. A group is flagged
                                // user-selected, has setmostPreviousRevisionNumber set to 0, and
                                // is saved.
                                for (TreeNode treeNode : tView.getSelected()) {
                                    TreeItem treeItem = (TreeItem) treeNode.getValue();
                                    if (treeItem.category != null) {
                                        // Reloaded by id so the flags are written onto the stored
                                        // row rather than onto the object held by the tree item.
                                        Category treeNodeCategory = DatabaseManager.getInstance().getCategory(treeItem.category.getId());
                                        synchronized (SelectableTreeFragment.this) { selectedCategoryHashMap.remove(treeNodeCategory.getId()); }
                                        treeNodeCategory.setUserSelectedCategory(true);
                                        treeNodeCategory.setIsDownloading(true);
                                        DatabaseManager.getInstance().updateCategory(treeNodeCategory);
                                    } else if (treeItem.group != null) {
                                        ContentGroup group = treeItem.group;
                                        group.setUserSelectedGroup(true);
                                        group.setmostPreviousRevisionNumber(0L);
                                        DatabaseManager.getInstance().updateContentGroup(group);
                                    }
                                }
                                // Runs only after every selected category has been removed from
                                // the map, so only categories chosen before and not chosen now
                                // have their media purged.
                                synchronized (SelectableTreeFragment.this) {
                                    try {
                                        for (Map.Entry<Integer, Category> entry : selectedCategoryHashMap.entrySet()) {
                                            Category category = entry.getValue();
                                            Utility.PurgeMediaFromCategory(category, getActivity(), false);
                                        }
                                    }
                                    catch(ConcurrentModificationException e) {
                                    }
                                }


                                // Posted only while attached. The dialog closes, the panel is
                                // hidden and the host is told true, in that order.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            alertView.setVisibility(View.GONE);
                                            listener.selectionHasBeenMade(true);
                                        }
                                    });
                                }
                            } else {
                                // Reached when the flag is off, or when the selection grew by
                                // 15,000,000 bytes or more. The dialog closes, and the
                                // confirmation panel is filled and shown instead.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                });
                                // The lookups happen on the worker thread; every text change is
                                // posted to the UI thread.
                                final TextView title = (TextView) alertView.findViewById(R.id.chosenToDownload);
                                final TextView tvTotalDownload = (TextView) alertView.findViewById(R.id.totalDownload);
                                final Button affirm = (Button) alertView.findViewById(R.id.download);
                                Button back = (Button) alertView.findViewById(R.id.back);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        alertView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertView.setVisibility(View.GONE);

                                            }
                                        });
                                        // The size is read on another thread and the texts are set
                                        // on the UI thread. With the flag on, only the title is
                                        // set. Otherwise endSize picks the wording: a start of
                                        // 50,000,000 and a total of 30,000,000 give -20,000,000,
                                        // so the button reads Purge Now and the title shows
                                        // 20,000,000 in readable form.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Uses the live startSize, not the snapshot taken
                                                // above.
                                                long totalSelected = tView.getSelectedSize();
                                                final long endSize = totalSelected - startSize;
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (getActivity().getResources().getBoolean(R.bool.showDownloadSizeWarning)) {
                                                            title.setText(String.format("15+ MB download"));
                                                        } else {
                                                            tvTotalDownload.setText(String.format("Your total download size is : %s", Utility.HumanReadableByteCount(totalSelected, false)));

                                                            if (endSize >= 0) {
                                                                affirm.setText("Download Now");
                                                                title.setText(String.format("You will be downloading : %s ", Utility.HumanReadableByteCount(endSize, false)));

                                                            } else {

                                                                affirm.setText("Purge Now");
                                                                title.setText(String.format("You will be purging : %s ", Utility.HumanReadableByteCount(endSize * -1, false)));
                                                            }
                                                        }

                                                    }
                                                });

                                            }
                                        }).start();
                                    }
                                });
                                // Performs the same save as the direct path. It posts the host
                                // notice and the panel hide before the purge loop, which then runs
                                // on this same worker thread.
                                affirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.show();
                                                    }
                                                });
                                                for (TreeNode treeNode : tView.getSelected()) {
                                                    TreeItem treeItem = (TreeItem) treeNode.getValue();
                                                    if (treeItem.category != null) {
                                                        Category treeNodeCategory = DatabaseManager.getInstance().getCategory(treeItem.category.getId());
                                                        synchronized (SelectableTreeFragment.this) { selectedCategoryHashMap.remove(treeNodeCategory.getId()); }
                                                        treeNodeCategory.setUserSelectedCategory(true);
                                                        treeNodeCategory.setIsDownloading(true);
                                                        DatabaseManager.getInstance().updateCategory(treeNodeCategory);
                                                    } else if (treeItem.group != null) {
                                                        ContentGroup group = treeItem.group;
                                                        group.setUserSelectedGroup(true);
                                                        group.setmostPreviousRevisionNumber(0L);
                                                        DatabaseManager.getInstance().updateContentGroup(group);
                                                    }
                                                }

                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.dismiss();
                                                        listener.selectionHasBeenMade(true);
                                                        alertView.setVisibility(View.GONE);
                                                    }
                                                });
                                                synchronized (SelectableTreeFragment.this) {
                                                    try {
                                                        for (Map.Entry<Integer, Category> entry : selectedCategoryHashMap.entrySet()) {
                                                            Category category = entry.getValue();
                                                            Utility.PurgeMediaFromCategory(category, getActivity(), false);
                                                        }
                                                    }
                                                    catch(ConcurrentModificationException e) {
                                                    }
                                                }
                                            }
                                        }).start();
                                    }
                                });
                                // Closes the panel without writing anything; the tree selection
                                // stays as it is.
                                back.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        progressDialog.dismiss();
                                        alertView.setVisibility(View.GONE);
                                    }
                                });
                                // Shown only after its three listeners are set.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        alertView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    }
                }).start();
                // Objects.requireNonNull throws NullPointerException here if the fragment has
                // already been detached.
                Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        done.setVisibility(View.VISIBLE);
                    }
                });


            } else {
                // No worker starts while a sync runs. The toast is the same warning used for an
                // empty selection.
                progressDialog.dismiss();
                Toast.makeText(activity, getString(R.string.downloadCategoriesWarning), Toast.LENGTH_LONG).show();
            }

        }
    };


    /**
     * Stores the host as the listener. When the cast fails, the listener keeps its earlier value,
     * which is null on a first attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SelectionScreenInterface) context;
        } catch (ClassCastException e) {
            // The host may not implement SelectionScreenInterface
        }
    }

    /**
     * Hides the tree container and disables done while a sync runs or the device is offline. With
     * a finished tree, it then refreshes the purge candidates and the tree's selection off the UI
     * thread and re-measures startSize. Each resume therefore resets the baseline that later sizes
     * are compared to.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getView() != null)
        {
            RelativeLayout containerLayout = (RelativeLayout) getView().findViewById(R.id.container);
            if (SingletonSyncHelper.isSyncInProgress() || !Utility.isConnected(activity.getApplicationContext())) {
                containerLayout.setVisibility(View.GONE);
                done.setEnabled(false);
            } else {
                containerLayout.setVisibility(View.VISIBLE);
                done.setEnabled(true);
            }
        }

        if (tView != null) {
            if (!viewIsLoading){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSelectedCategoryHashMap();

                        tView.refreshSelectedNodes(null);
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (totalSize != null) {
                                        // The size is measured on yet another thread; then
                                        // startSize is set and shown on the UI thread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                final long selectedSizeNow = tView.getSelectedSize();
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        startSize = selectedSizeNow;
                                                        totalSize.setText(Utility.HumanReadableByteCount(startSize, false));

                                                    }
                                                });
                                            }
                                        }).start();
                                    }
                                }
                            });
                        }
                    }
                }).start();
            }
        }
        // Chosen again on each resume because connectivity may have changed since the view was
        // built.
        if (message != null) {
            message.setText(getDownloadWarningMessage());
        }
    }


    /**
     * The instance is retained, so tView and the maps survive recreation of the activity, which
     * the restore branch in onCreateView relies on. The alertView inflated here is replaced by the
     * layout's own alert view in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        alertView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.custom_alert_dialog, null);

        this.setRetainInstance(true);
        activity = getActivity();
        // An account theme color without "#" gets one prepended, for example "1A2B3C" becomes
        // "#1A2B3C". With no selected account, black is used. Set here, before onCreateView starts the
        // thread that builds the tree nodes with it.
        if (activity.getResources().getBoolean(R.bool.useAccountThemeColorDownloadableCat)) {
            Account account = null;
            // Reloads the session's selected account by id from the database before its theme
            // colour is read.
            if (DatabaseManager.getInstance().getSession().getSelectedAccount() != null) {
                account = DatabaseManager.getInstance().getAccount(DatabaseManager.getInstance().getSession().getSelectedAccount().getId());
            }
            if (account == null) {
                this.themeColor = "#000000";
            } else {
                String accountThemeColor = account.getTheme_color();
                if (!accountThemeColor.contains("#")) {
                    accountThemeColor = "#" + accountThemeColor;
                }
                this.themeColor = accountThemeColor;
            }
        } else {
            // When the resource flag is off, the colour comes from a string resource instead of
            // the account.
            this.themeColor = getResources().getString(R.string.selectedTextColor);
        }

    }

    /**
     * Toggles the tutorial: a visible WebView is hidden; otherwise it is configured and the local
     * asset page is loaded with os and fontSize query parameters. The view turns visible only in
     * onPageFinished, so nothing shows if the page never finishes. Nothing happens when the
     * resource flag disables the tutorial or when the WebView was not found.
     */
    private void loadnShowTutorial() {

        new File("file:///android_asset/index.html");
        if (wvWebView != null) {
            if (!activity.getResources().getBoolean(R.bool.disableTutorialForDCs)) {
                if (wvWebView.getVisibility() == View.VISIBLE) {
                    wvWebView.setVisibility(View.GONE);
                } else {

                    DcTutorialJavascriptInterface jI = new DcTutorialJavascriptInterface(getActivity(), wvWebView);
                    wvWebView.getSettings().setJavaScriptEnabled(true);
                    // Exposes jI to the page's script under the name appInterface. Each show adds
                    // it again, along with new clients.
                    wvWebView.addJavascriptInterface(jI, "appInterface");
                    wvWebView.getSettings().setAllowFileAccessFromFileURLs(true);
                    wvWebView.getSettings().setDomStorageEnabled(true);
                    wvWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
                    wvWebView.getSettings().setDomStorageEnabled(true);
                    wvWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            wvWebView.setVisibility(View.VISIBLE);
                        }
                    });
                    wvWebView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                            // Page console output goes to the debug log; returning false keeps the
                            // WebView's default handling as well.
                            Log.d("MyApplication", consoleMessage.message());
                            return false;
                        }
                    });

                    String url = String.format("%s?os=android&fontSize=12", "file:///android_asset/index.html");
                    wvWebView.loadUrl(url);
                }
            }
        }

    }

    /**
     * Inflates the layout, wires the buttons, and then either builds a new tree on a worker thread
     * or reattaches the retained one. Until the tree is attached, the progress bar stays visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // In a debuggable build, remote WebView debugging is switched on. The setting is static
        // and covers every WebView in the process.
        if ((0 != (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        viewIsLoading = true;
        view = inflater.inflate(R.layout.fragment_selectable_treeview, null, false);
        final RelativeLayout containerView = (RelativeLayout) view.findViewById(R.id.container);
        try {
            wvWebView = (WebView) view.findViewById(R.id.downloadingTutorial);
            showTutorialButton = (com.valnotix.adr.views.FontAwesome) view.findViewById(R.id.showTutorialIcon);
            showTutorialButton.setOnClickListener(showTutorial);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The tutorial opens by itself only on the first run, after which FIRSTRUN is cleared
            // with an asynchronous apply. When the resource flag disables the tutorial, FIRSTRUN
            // stays true. In that case and on later runs, both the WebView and its button are
            // hidden.
            if (prefs.getBoolean("FIRSTRUN", true)) {

                if (!activity.getResources().getBoolean(R.bool.disableTutorialForDCs)) {
                    loadnShowTutorial();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("FIRSTRUN", false);
                    editor.apply();
                } else {
                    wvWebView.setVisibility(View.GONE);
                    showTutorialButton.setVisibility(View.GONE);
                }
            } else {
                wvWebView.setVisibility(View.GONE);
                showTutorialButton.setVisibility(View.GONE);
            }
        } catch (NoSuchFieldError e) {
            viewIsLoading = false;

        }

        message = view.findViewById(R.id.downloadMessage);
        if (message != null) {
            message.setText(getDownloadWarningMessage());
        }
        // Registered here for the selection-changed action and unregistered in onDestroyView, so
        // each view creation adds one registration.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("selection-changed"));

        mProgressBar = (ProgressBar) containerView.findViewById(R.id.progress_bar);

        done = (TextView) view.findViewById(R.id.doneButton);
        progressDialog = new SpotsDialog.Builder().setContext(getActivity()).setTheme(R.style.progressDialogTheme).build();
        // Replaces the view inflated in onCreate, so the confirmation panel is the one inside this
        // layout.
        alertView = view.findViewById(R.id.alert);
        totalSize = (TextView) view.findViewById(R.id.totalSize);
        progressText = view.findViewById(R.id.progressText);
        progressText.setVisibility(View.INVISIBLE);
        view.findViewById(R.id.cancelButton).setOnClickListener(cancelButton);
        // Until the tree is attached, a tap on done behaves as cancel. Both tree paths below later
        // switch it to doneButton.
        done.setOnClickListener(cancelButton);

        // A new tree is built unless a retained tree exists and there is saved state. In that case
        // its saved state under "tState" is restored and it goes into the new layout.
        if (tView == null || savedInstanceState == null) {
            // Rebuilds both maps from the database, then the nodes. With one account, its items
            // sit at the top level. With several, each account gets an unselectable parent node.
            // With none, the root stays empty.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    categoryHashMap = new HashMap<>();
                    selectedCategoryHashMap = new HashMap<>();
                    createCategoryHashMap();

                    List<ContentGroup> contentGroupList = DatabaseManager.getInstance().getContentGroups();


                    TreeNode root = TreeNode.root();

                    List<TreeNode> treeNodeList = new ArrayList<>();
                    if (DatabaseManager.getInstance().getAccounts().size() == 1) {
                        treeNodeList = addItemsFromAccount(DatabaseManager.getInstance().getAccounts().get(0));
                    } else {
                        for (Account account : DatabaseManager.getInstance().getAccounts()) {
                            TreeNode accountNode = new TreeNode(new TreeItem(account.getName(), null, null, null)).setViewHolder(new twiddleDownPageHolder(getActivity()));
                            accountNode.setSelectable(false);
                            accountNode.setSelectedTextColor(themeColor);
                            accountNode.addChildren(addItemsFromAccount(account));
                            treeNodeList.add(accountNode);
                        }

                    }


                    root.addChildren(treeNodeList);

                    // If the fragment was detached meanwhile, the built nodes are discarded and
                    // tView keeps its old value.
                    if (getActivity() != null) {
                        final AndroidTreeView tempTreeView = new AndroidTreeView(getActivity().getApplicationContext(), root);
                        // Assigned on the worker thread before the view is attached. Lazily built
                        // nodes that finish after this point therefore redraw themselves and
                        // update startSize.
                        tView = tempTreeView;
                        tView.setDefaultAnimation(true);
                        tView.setTotalSize(totalSize);

                        tView.setSelectionModeEnabled(true);
                        tView.setDefaultContainerStyle(1);

                        final View treeViewItem = tView.getView();

                        treeViewItem.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        ));

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only now does done become the save handler, with the tree on
                                    // screen.
                                    done.setOnClickListener(doneButton);
                                    progressText.setText("");
                                    containerView.addView(treeViewItem);

                                    if (totalSize != null) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The baseline is measured after attach on another
                                                // thread and shown on the UI thread. Node threads
                                                // that finish later overwrite it.
                                                startSize = tView.getSelectedSize();
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        totalSize.setText(Utility.HumanReadableByteCount(startSize, false));

                                                    }
                                                });
                                            }
                                        }).start();
                                    }
                                    viewIsLoading = false;
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
            }).start();
        } else {
            // Restore path, run on the UI thread. The retained tree takes back its saved state
            // when present, is linked to the new size view, is recounted, and goes into the new
            // container. startSize and both maps keep their earlier values.
            String treeState = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(treeState)) {
                tView.restoreState(treeState);
            }
            tView.setTotalSize(totalSize);
            tView.updateTotalSelected();
            done.setOnClickListener(doneButton);
            containerView.addView(tView.getView());
            viewIsLoading = false;
            mProgressBar.setVisibility(View.GONE);
        }
        Utility.showLoginReminder(getActivity());
        return view;


    }

    /**
     * Builds one account's nodes in one of three shapes. With the top-level resource flag set, or
     * with at most one content group, it lists top-level categories, fetched without the account,
     * with optional per-category colours. Otherwise, groups become territory nodes when any group
     * has a territory name, or plain group nodes when none does. In those two shapes, each node's
     * children are built on its own thread, and the node is redrawn when they are ready.
     */
    private List<TreeNode> addItemsFromAccount(Account account) {
        List<ContentGroup> contentGroupList = DatabaseManager.getInstance().getContentGroups(account);
        // Case-insensitive name order. It sets the order of plain group nodes and the starting
        // order inside each territory list.
        if (this.activity.getResources().getBoolean(R.bool.sortGroupsAlphabetically)) {
            Collections.sort(contentGroupList, new Comparator<ContentGroup>() {
                @Override
                public int compare(ContentGroup o1, ContentGroup o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
        }
        HashMap<String, List<ContentGroup>> groupsByTerritory = new HashMap<>();
        int categoryCount = 0;
        Boolean useTerritories = false;
        List<TreeNode> treeNodeList = new ArrayList<>();
        List<String> colors = null;
        List<String> textColors = null;

        // Both colour arrays are read from resources only when multiple category colours are on.
        // Otherwise both stay null, and nodes fall back to the theme colour.
        if (this.activity.getResources().getBoolean(R.bool.useMultipleColorsForCategories)) {

            colors = Arrays.asList(this.activity.getResources().getStringArray(R.array.categoryColors));
            textColors = Arrays.asList(this.activity.getResources().getStringArray(R.array.categoryTextColors));
        }
        if (this.activity.getResources().getBoolean(R.bool.useTopLevelCategoriesForTwiddleDown) || contentGroupList.size() <= 1) {
            List<Category> topLevelCategoryList = DatabaseManager.getInstance().getAllTopLevelCategories();
            String textColor = null;
            String color = null;
            for (Category category : topLevelCategoryList) {
                // Skip the "Link to Jarvis" category
                if (category.getName().equals("Link to Jarvis")) {
                    continue;
                }
                if (colors != null) {
                    if (colors.size() > 0) {

                        // The index comes from Utility, using the running count of listed
                        // categories; that count skips excluded categories.
                        color = colors.get(Utility.getIndexForCategoryColors(categoryCount, getActivity()));
                    }
                }
                if (textColors != null) {
                    if (textColors.size() > 0) {
                        textColor = textColors.get(Utility.getIndexForCategoryTextColors(categoryCount, getActivity()));
                    }
                }
                categoryCount++;
                // A top-level category node passes both colours to its TreeItem and its children,
                // and it uses the category's own featured flag, unlike nested nodes.
                TreeNode categoryNode = new TreeNode(new TreeItem(category.getName(), null, category, null, textColor, color)).setViewHolder(new twiddleDownPageHolder(activity));
                categoryNode.setSelectable(true);
                categoryNode.setSelectedTextColor(textColor != null ? textColor : this.themeColor);
                categoryNode.setFeatured(category.getFeatured());
                categoryNode.setSelected(category.getUserSelectedCategory());
                categoryNode.addChildren(getChildrenOfCategoryNode(category, textColor, color));
                treeNodeList.add(categoryNode);
            }
        } else {

            // Groups are bucketed by territory name, and a null name is a valid HashMap key.
            // useTerritories is re-tested only while it is false, so one group with a non-empty
            // name turns it on for good. For example, names North and null give two territory
            // nodes, one for each key.
            for (ContentGroup group : contentGroupList) {
                List<ContentGroup> groups = groupsByTerritory.get(group.getTerritoryName());
                if (groups == null) {
                    groups = new ArrayList<>();
                }
                groups.add(group);
                if (!useTerritories) {
                    if (group.getTerritoryName() != null && !group.getTerritoryName().equals("")) {
                        useTerritories = true;
                    } else {
                        useTerritories = false;
                    }
                }
                groupsByTerritory.put(group.getTerritoryName(), groups);
            }
            if (useTerritories) {
                for (String territoryName : groupsByTerritory.keySet()) {
                    List<ContentGroup> groups = groupsByTerritory.get(territoryName);
                    if (groups != null) {
                        // Ascending order_in_territory, with missing values last: 3, null, 1 sorts
                        // to 1, 3, null.
                        Collections.sort(groups, new Comparator<ContentGroup>() {
                            @Override
                            public int compare(ContentGroup contentGroup, ContentGroup t1) {
                                if (contentGroup.getOrder_in_territory() != null && t1.getOrder_in_territory() != null) {
                                    return contentGroup.getOrder_in_territory() - t1.getOrder_in_territory();
                                } else {
                                    return contentGroup.getOrder_in_territory() != null ? -1 : (t1.getOrder_in_territory() != null ? 1 : 0);
                                }
                            }
                        });
                    }

                    groupsByTerritory.put(territoryName, groups);
                }
                // The comparator sorts a null key first and otherwise uses natural String order. A
                // null territory therefore comes before the empty name and the named territories.
                // TreeMap's natural ordering would reject a null key.
                TreeMap<String, List<ContentGroup>> sortedHashMap = new TreeMap<String, List<ContentGroup>>(new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
                    }
                });
                sortedHashMap.putAll(groupsByTerritory);
                for (String key : sortedHashMap.keySet()) {
                    // Looked up in groupsByTerritory, which holds the same lists as the sorted
                    // map.
                    final List<ContentGroup> groups = groupsByTerritory.get(key);
                    ContentGroup group = groups.get(0);
                    // Territory node labelled by its key and carrying the first group of its
                    // bucket. It cannot be selected, and it shows as loading until its thread adds
                    // the group nodes.
                    final TreeNode finalNode = new TreeNode(new TreeItem(key, null, null, group)).setViewHolder(new twiddleDownPageHolder(this.activity));
                    finalNode.setSelectable(false);
                    finalNode.setTerritory(true);
                    finalNode.setLoading(true);
                    finalNode.setSelectedTextColor(this.themeColor);

                    // If this finishes before tView exists, only the children are added, and
                    // onCreateView measures startSize once the tree is attached. Otherwise
                    // startSize is re-measured and the node is redrawn, so the last node thread to
                    // finish sets the shown size.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {

                            finalNode.addChildren(addGroupsFromList(groups));
                            finalNode.setLoading(false);
                            if (tView != null) {
                                startSize = tView.getSelectedSize();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finalNode.setLoading(false);
                                        SelectableTreeFragment.this.tView.refreshNode(finalNode);
                                        totalSize.setText(Utility.HumanReadableByteCount(startSize, false));
                                    }
                                });
                            }

                        }
                    };
                    new Thread(runnable).start();
                    treeNodeList.add(finalNode);

                }

            } else {
                // Without territories, each group is a selectable, unselected node whose
                // categories are built on its own thread, as in the territory case.
                for (final ContentGroup group : contentGroupList) {

                    String groupName = group.getName();
                    TreeNode groupNode = new TreeNode(new TreeItem(groupName, null, null, group)).setViewHolder(new twiddleDownPageHolder(this.activity));
                    groupNode.setSelectable(true);
                    groupNode.setSelected(false);
                    groupNode.setLoading(true);
                    groupNode.setSelectedTextColor(this.themeColor);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            groupNode.addChildren(getChildrenOfGroupNode(group));
                            groupNode.setLoading(false);
                            if (tView != null) {
                                startSize = tView.getSelectedSize();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SelectableTreeFragment.this.tView.refreshNode(groupNode);
                                        totalSize.setText(Utility.HumanReadableByteCount(startSize, false));
                                    }
                                });
                            }

                        }
                    };
                    new Thread(runnable).start();

                    treeNodeList.add(groupNode);
                }
            }
        }

        return treeNodeList;
    }

    /**
     * Runs synchronously on the calling thread. It builds a selectable, unselected node for each
     * group, with that group's categories, and is called from the territory threads.
     */
    private List<TreeNode> addGroupsFromList(List<ContentGroup> groups) {
        List<TreeNode> groupNodes = new ArrayList<>();
        for (final ContentGroup group : groups) {
            String groupName = group.getName();
            TreeNode groupNode = new TreeNode(new TreeItem(groupName, null, null, group)).setViewHolder(new twiddleDownPageHolder(getActivity()));
            groupNode.setSelectable(true);
            groupNode.setSelectedTextColor(this.themeColor);
            groupNode.setSelected(false);
            groupNode.addChildren(getChildrenOfGroupNode(group));
            groupNodes.add(groupNode);
        }
        return groupNodes;
    }


    /**
     * Picks the categories of this group from categoryHashMap whose parent_id is 0 and orders them
     * by sort value. It skips unnamed categories, names containing Untitled, and empty names. Each
     * kept category gets its subtree from getChildrenOfCategoryNode, with no colours.
     */
    private List<TreeNode> getChildrenOfGroupNode(ContentGroup group) {
        List<TreeNode> treeNodes = new ArrayList<>();
        List<Category> categoryList = new ArrayList<>();
        for (Map.Entry<Integer, Category> categoryEntry : categoryHashMap.entrySet()) {
            Category categorySub = categoryEntry.getValue();
            if (categorySub.getGroup_id() != null) {
                if (categorySub.getGroup_id().equals(group.getId())) {
                    if (categorySub.getParent_id().equals(0)) {
                        categoryList.add(categorySub);
                    }
                }
            }
        }
        Collections.sort(categoryList, new Comparator<Category>() {
            @Override
            public int compare(Category oCatA, Category oCatB) {
                return (oCatA.getSort().intValue() - oCatB.getSort().intValue());
            }
        });

        for (Category category : categoryList) {
            if (category.getName() != null) {
                if (category.getName().contains("Untitled") || category.getName().equals("")) {
                    continue;
                }
                TreeNode categoryNode = new TreeNode(new TreeItem(category.getName(), null, category, null)).setViewHolder(new twiddleDownPageHolder(getActivity()));
                categoryNode.setSelectable(true);
                categoryNode.setSelectedTextColor(this.themeColor);
                categoryNode.setSelected(category.getUserSelectedCategory());
                categoryNode.addChildren(getChildrenOfCategoryNode(category, null, null));
                treeNodes.add(categoryNode);
            }
        }
        return treeNodes;
    }


    /**
     * Recursively builds a category's subtree from its direct children in categoryHashMap, with
     * featured children first and each part in sort order. The node featured flag marks the
     * boundary: only the first non-featured node after featured ones gets true. Featured A (sort
     * 2) and B (sort 1) with plain C (sort 5) and D (sort 3) come out as B, A, D, C, with only D
     * marked. The name filters match getChildrenOfGroupNode.
     */
    private List<TreeNode> getChildrenOfCategoryNode(Category category, String textColor, String color) {

        List<TreeNode> treeNodes = new ArrayList<>();

        List<Category> featuredCategoryList = new ArrayList<>();
        Boolean addedFeatured = false;
        List<Category> categoryList = new ArrayList<>();
        for (Map.Entry<Integer, Category> categoryEntry : categoryHashMap.entrySet()) {
            Category categorySub = categoryEntry.getValue();

            if (categorySub.getParent_id() != null) {
                if (categorySub.getParent_id().equals(category.getId())) {
                    if (!categorySub.getFeatured()) {
                        categoryList.add(categorySub);
                    } else {
                        featuredCategoryList.add(categorySub);
                    }
                }
            }
        }
        // Set only when both kinds of child exist. With only one kind, every node is marked not
        // featured.
        boolean needsPadding = featuredCategoryList.size() > 0 && categoryList.size() > 0;
        Collections.sort(categoryList, comparator);
        Collections.sort(featuredCategoryList, comparator);
        featuredCategoryList.addAll(categoryList);

        for (Category categorySub : featuredCategoryList) {

            if (categorySub.getName() != null) {
                if (categorySub.getName().contains("Untitled") || categorySub.getName().equals("")) {
                    continue;
                }
                TreeNode categoryNode = new TreeNode(new TreeItem(categorySub.getName(), null, categorySub, null, textColor, color)).setViewHolder(new twiddleDownPageHolder(getActivity()));
                categoryNode.setSelectable(true);

                if (textColor != null) {
                    categoryNode.setSelectedTextColor(textColor);
                } else {
                    categoryNode.setSelectedTextColor(this.themeColor);
                }
                if (!categorySub.getFeatured() && !addedFeatured && needsPadding) {
                    // Always passes true, since this branch needs a non-featured category.
                    categoryNode.setFeatured(!categorySub.getFeatured());
                    addedFeatured = true;
                } else {
                    categoryNode.setFeatured(false);
                }
                categoryNode.setSelected(categorySub.getUserSelectedCategory());
                categoryNode.addChildren(getChildrenOfCategoryNode(categorySub, textColor, color));
                treeNodes.add(categoryNode);
            }
        }
        return treeNodes;
    }

    /**
     * Fills both maps from every stored category; a repeated id keeps the last row. Both maps must
     * already exist, which the tree-building thread ensures just before calling it.
     */
    private void createCategoryHashMap() {

        List<Category> allCategories = DatabaseManager.getInstance().getCategories();
        for (Category category : allCategories) {
            categoryHashMap.put(category.getId(), category);
            if (category.getUserSelectedCategory()) {
                selectedCategoryHashMap.put(category.getId(), category);
            }
        }
    }

    /**
     * Picks one of three texts: connected over cellular, connected otherwise, and not connected.
     * It is read in onCreateView and again on each resume.
     */
    public String getDownloadWarningMessage() {

        String message;
        if (Utility.isConnected(getActivity())) {
            if (Utility.isOnCellular(getActivity())) {
                message = "This content is larger than 15 Megabytes. You may want to connect to wifi before downloading.";
            } else {
                message = "This content is larger than 15 Megabytes.";
            }
        } else {
            if (!Utility.isConnected(getActivity())) {
                message = "This content is larger than 15 Megabytes. You must connect to wifi before downloading.";

            } else {
                message = "This content is larger than 15 Megabytes.";
            }
        }
        return message;
    }

    /**
     * Adds or replaces each category the database lists as chosen. It never removes entries, so
     * the map only grows until the save paths remove the still-selected ones. The query runs
     * outside the lock, and a null map is created first.
     */
    private void refreshSelectedCategoryHashMap() {
        List<Category> updatedSelectedCategories = DatabaseManager.getInstance().getCategoriesChosenByUser();


        synchronized (this) {
            if (selectedCategoryHashMap == null) selectedCategoryHashMap = new HashMap<>();
            for (Category category : updatedSelectedCategories) {

                selectedCategoryHashMap.put(category.getId(), category);
            }
        }

    }

    /**
     * Undoes the registration made in onCreateView.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    /**
     * onCreateView reads the tree's state string under tState back only when the retained tree is
     * reused.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tView != null) {

            outState.putString("tState", tView.getSaveState());
        }
    }

    /**
     * Returns the last measured selection size, boxed. This is the baseline, not an amount
     * downloaded.
     */
    public Long getSizeoOfPreviousdownload() {
        return startSize;
    }
}
