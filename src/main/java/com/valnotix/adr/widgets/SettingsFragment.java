/*
 * Drives a settings screen: onCreateView inflates the layout and wires its buttons and switches,
 * bind fills text, colors and state from a SettingsModel, and named model events keep the widgets
 * current afterwards. Many taps are forwarded through the ViewListener set by the host, while
 * logout, clearing a convention, the group picker and some preference writes act on
 * DatabaseManager or SharedPreferences directly. setModel must run before the view is created,
 * because onCreateView returns no view without a model and bind runs only once both exist. Other
 * flows are a convention picker checked against SHA-256 password hashes, a content group picker, a
 * multi-choice language picker, and two WebViews for a profile page and a connect page.
 */
package com.valnotix.adr.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnotix.adr.R;
import com.valnotix.adr.activities.AuthenticationActivity;
import com.valnotix.adr.activities.IntroActivity;
import com.valnotix.adr.adapters.GroupTileAdapter;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Convention;
import com.valnotix.adr.db.models.ConventionUser;
import com.valnotix.adr.db.models.Language;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.db.models.Slide;
import com.valnotix.adr.events.Event;
import com.valnotix.adr.events.EventListener;
import com.valnotix.adr.fragments.SplitPanelFragment;
import com.valnotix.adr.models.SettingsModel;
import com.valnotix.adr.models.SplitPanelModel;
import com.valnotix.adr.progressDialoglib.SpotsDialog;
import com.valnotix.adr.util.CheckServerTrustedWebViewClient;
import com.valnotix.adr.util.LeadCaptureConnectJavascriptInterface;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.PreferencesHelper;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.SingletonSyncHelper;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.UIHelper;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.MediaMenuItems;
import com.valnotix.adr.views.TextViewWithFont;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ContentGroupClickListener so getGroupFragment can hand this fragment to
 * GroupTileAdapter as the receiver of tile taps.
 */
public class SettingsFragment extends Fragment implements ContentGroupClickListener {

    /**
     * Host callbacks set through setViewListener. Several handlers call it without a null check,
     * including convention selection, View Lead, group and language selection and the profile
     * WebView hand-off, so it must be set before the user can reach those controls.
     */
    private ViewListener viewListener;

    /**
     * Set only after onCreateView has inflated the layout; bind checks it together with the model,
     * so nothing is bound when onCreateView returned null.
     */
    private boolean isViewCreated = false;
    private static final String APP_TAG = "BusinessCardScanning";
    private Button btnUpdate;
    private Button btnShowPreferences;
    private Button btnChangeGroup;
    private Button btnClearGroupFile;
    private Button btnLogoutBig;
    private Button btnSalesforceLogin;
    private ImageView ivBack;
    private Button btnMoveStorage;
    private Button btnLangSelection;
    private TextView tvCurrentGroupName;
    private TextView tvStorageStatus;
    private ProgressBar progressBarUpdatesInProgress;
    private ProgressBar progressBar;
    private Dialog dialog;
    /**
     * Connect page WebView found through the activity in showLeadCaptureConnectWebView; it stays
     * null until that method first runs, and isShowingConnect reads it.
     */
    private WebView webView;
    private Button btnViewLead;
    private Button btnShowLeadCaptureConnect;
    public String leadEmail = "";
    private boolean showLeadForm = false;
    private boolean showConnect = false;

    /**
     * Set through showLeads; bind reads it and showLeadForm to click View Lead programmatically.
     */
    private boolean showLeads = false;
    private CustomSettingsPopup customSettingsPopup;

    /**
     * Actions the host carries out for this screen. The fragment only gathers the choice, such as
     * a tapped ContentGroup, a Convention that passed its password check, or the checked language
     * positions, and passes it on.
     */
    public interface ViewListener {
        void onUpdateNow();
        void onCheckForUpdates();
        void onGroupSelected(ContentGroup group);
        void onLanguagesSelected(SparseBooleanArray checkedItemPositions);
        void onChangeStorage();
        void onChangeAutoUpdate(boolean autoUpdate);
        void onSalesForceConnectionEstablished(String accessToken, String refreshToken, String instanceUrl);
        void onSalesForceLogout();
        void onChangeGroup();
        void setConnectInterface(LeadCaptureConnectJavascriptInterface leadCaptureConnectJavascriptInterface);
        void showLeadFragment();
        void onConventionSelected(Convention convention);
        void onShowPreferences();
        void onDeleteStorage();
        void setProfileWebView(WebView webView);
    }

    private static final String TAG = "appdataroom";
    private TextView tvLastUpdate;
    private TextView tvLastUpdated;
    private TextView tvLastUpdatedLabel;
    private TextView tvUpdateCount;
    private TextView tvSalesforceStatus;
    private TextView tvHeaderText;
    private Switch swAutoUpdate;
    private Switch swEnableLeadCapture;
    private Switch swEnableGoogleAnalytics;
    private Switch swEnableDeveloperMode;
    /**
     * Spinner built in onCreateView; the dialog form of showGroupPicker shows it while the group
     * list is prepared and dismisses it just before the picker opens.
     */
    private AlertDialog progressDialog;
    /**
     * Supplies shown values and fires the named events subscribed in setModel; null until setModel
     * runs, and onCreateView renders nothing while it is null.
     */
    private SettingsModel model;
    /**
     * Opens the content group picker each time the model reports that the account list changed.
     */
    private final EventListener accountsChanged = new EventListener() {

        @Override
        public void onEvent(Event e) {
            showGroupPicker();
        }
    };
    private String version;
    private TextView versionNumber;
    /**
     * While an update check runs, the update button is disabled and the spinner and files-left
     * text are shown; when it ends this is reversed. No null checks are made here, so the event
     * must only fire once onCreateView has built these views.
     */
    private final EventListener checkForUpdatesInProgressChanged = new EventListener() {
        @Override
        public void onEvent(Event e) {
            if (model.getCheckForUpdatesInProgress()) {
                btnUpdate.setEnabled(false);
                progressBarUpdatesInProgress.setVisibility(View.VISIBLE);
                filesLeftToDownload.setVisibility(View.VISIBLE);
            } else {
                btnUpdate.setEnabled(true);
                progressBarUpdatesInProgress.setVisibility(View.GONE);
                filesLeftToDownload.setVisibility(View.GONE);
            }
        }
    };
    private final EventListener salesForceIntegrationChanged = new EventListener() {

        @Override
        public void onEvent(Event e) {
            bindSalesforce();
        }
    };
    /**
     * Holds the lead capture controls; its visibility follows the enableLeadCapture resource and
     * model.isShowLeadCapture.
     */
    private RelativeLayout rlSalesforce;
    private RelativeLayout header;
    private TextView filesLeftToDownload;
    private RelativeLayout relat;

    /**
     * Refreshes the last update line and the current group name when the model reports a group
     * change.
     */
    private final EventListener contentGroupNameChanged = new EventListener() {

        @Override
        public void onEvent(Event e) {
            // The account's last update is read as epoch milliseconds and formatted with a full
            // month name, two-digit day and four-digit year in the default locale. This path does
            // not apply the year test that bind uses to hide the line.
            String lastUpdate = new SimpleDateFormat("MMMM dd, yyyy").format(new Date(DatabaseManager.getInstance().getSession().getSelectedAccount().getLastUpdate()));
            String lastUpdateDate = String.format("Last Update: %s", lastUpdate);

            if (tvLastUpdated != null) {
                if (lastUpdateDate != null && !lastUpdateDate.isEmpty())
                    tvLastUpdated.setText(lastUpdateDate);
                else
                    tvLastUpdated.setText("");

                tvLastUpdated.setVisibility(View.VISIBLE);
            }

            if (tvCurrentGroupName != null) {
                // Same trimming as in bind, so both paths show the group name in the same form.
                tvCurrentGroupName.setText(Utility.trimTextInSquareBrackets(model.getContentGroupName()));
            }
        }
    };

    /**
     * Maps the model's storage option to a label: 0 means SD card and 1 local storage. Any other
     * value leaves the text unchanged, whereas bind shows an unavailable label in that case.
     */
    private final EventListener storageChanged = new EventListener() {

        @Override
        public void onEvent(Event e) {
            if (tvStorageStatus != null) {
                if (model.getStorageOption() == 0) {
                    tvStorageStatus.setText(Localizer.Localize(Localizer.Keys.SD_CARD_LABEL));
                } else if (model.getStorageOption() == 1) {
                    tvStorageStatus.setText(Localizer.Localize(Localizer.Keys.LOCAL_STORAGE_LABEL));
                }
            }
        }
    };

    /**
     * Updates the selected-convention label and the lead buttons after a convention change. The
     * isAdded guard protects the getActivity lookups, which would return null once the fragment is
     * detached.
     */
    private final EventListener conventionChanged = new EventListener() {

        @Override
        public void onEvent(Event e) {
            if (isAdded()) {
                // Found through the activity's view tree rather than this fragment's view, so it
                // resolves only while the settings layout is attached there.
                TextView leadCapturedTextView = (TextView) getActivity().findViewById(R.id.leadCaptured_selected);

                if (leadCapturedTextView != null) {
                    leadCapturedTextView.setText(model.getSelected_convention());
                    leadCapturedTextView.setVisibility(View.VISIBLE);
                }

                Account account = DatabaseManager.getInstance().getSession().getSelectedAccount();
                String account_id = Integer.toString(account.getId());
                Convention selectedConvention = DatabaseManager.getInstance().getSelectedConvention();
                Button btnMapBadge = (Button) getActivity().findViewById(R.id.btnMapBadge);

                // The ConventionUser is looked up by the account's user id; its admin flag decides
                // whether the map badge button is offered.
                ConventionUser conventionUser = DatabaseManager.getInstance().getConventionUser(account.getUser_id().toString());

                // Admins of a selected convention get View Lead and Map Badge side by side at
                // weight 1 each. Everyone else gets View Lead at weight 2 and Map Badge at weight
                // 0 and GONE, so View Lead fills the row. A width of 0 lets LinearLayout split the
                // row by weight alone.
                if (selectedConvention != null && conventionUser != null && conventionUser.getIs_admin()) {
                    btnViewLead.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    btnMapBadge.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    btnMapBadge.setVisibility(View.VISIBLE);
                } else {
                    btnViewLead.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
                    btnMapBadge.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
                    btnMapBadge.setVisibility(View.GONE);
                }

                // View Lead is enabled and shown only while some convention is selected; GONE also
                // removes its space from the row.
                if (DatabaseManager.getInstance().getSelectedConvention() != null) {
                    btnViewLead.setEnabled(true);
                    btnViewLead.setVisibility(View.VISIBLE);
                } else {
                    btnViewLead.setEnabled(false);
                    btnViewLead.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * The lead capture block is shown only when the build resource enables it and the model asks
     * for it. With the resource off the block stays hidden whatever the model says.
     */
    private final EventListener leadCaptureChanged = new EventListener() {

        @Override
        public void onEvent(Event e) {
            if (isAdded()) {
                if (relat != null) {
                    if (getResources().getBoolean(R.bool.enableLeadCapture)) {
                        if (model.isShowLeadCapture()) {
                            relat.setVisibility(View.VISIBLE);
                        } else {
                            relat.setVisibility(View.GONE);
                        }
                    } else {
                        if (relat != null)
                            relat.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Switches the screen between its syncing and idle layouts. The work is posted with
     * runOnUiThread so the widget changes run on the main thread whichever thread fires the event,
     * and it is skipped when the fragment has no activity.
     */
    private final EventListener syncInProgressChanged = new EventListener() {

        @Override
        public void onEvent(Event event) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // While syncing, group change and update are made INVISIBLE rather than
                        // GONE, which keeps their space so the layout does not shift.
                        if (SingletonSyncHelper.isSyncInProgress()) {
                            if (progressBarUpdatesInProgress != null) {
                                progressBarUpdatesInProgress.setVisibility(View.VISIBLE);
                            }

                            if (filesLeftToDownload != null) {
                                filesLeftToDownload.setVisibility(View.VISIBLE);
                            }

                            if (btnChangeGroup != null) {
                                btnChangeGroup.setVisibility(View.INVISIBLE);
                            }

                            if (btnUpdate != null) {
                                btnUpdate.setVisibility(View.INVISIBLE);
                            }

                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (progressBarUpdatesInProgress != null) {
                                progressBarUpdatesInProgress.setVisibility(View.INVISIBLE);
                            }

                            if (filesLeftToDownload != null) {
                                filesLeftToDownload.setVisibility(View.INVISIBLE);
                            }

                            if (btnChangeGroup != null) {
                                btnChangeGroup.setVisibility(View.VISIBLE);
                            }

                            if (btnUpdate != null) {
                                btnUpdate.setVisibility(View.VISIBLE);
                            }

                            // When idle the progress bar stays visible but is reset to 0, so a
                            // finished sync does not leave a stale fill.
                            if (progressBar != null) {
                                progressBar.setProgress(0);
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
    };
    /**
     * Mirrors download progress. The bar gets the model's progress cast to int, which drops any
     * fraction, and the text shows the number of files still to fetch.
     */
    private final EventListener progressChanged = new EventListener() {

        @Override
        public void onEvent(Event e) {
            if (progressBar != null) {
                progressBar.setProgress((int) model.getProgress());
            }

            if (filesLeftToDownload != null) {
                filesLeftToDownload.setText(String.format("Files Left To Download : %s", String.valueOf(model.getFilesLeftToDownload())));
            }
        }
    };

    /**
     * Callbacks for ContentTilesFragment. Only choosing a ContentGroup does anything; every other
     * callback has an empty body.
     */
    public final ContentTilesFragment.ViewListener contentTilesListener = new ContentTilesFragment.ViewListener() {

        // Marks the group and all its subcategories for download, persists the group, informs the
        // host, leaves the current screen and broadcasts group-switch. The flags are written
        // before onGroupSelected, so the host reads the updated state.
        @Override
        public void onContentSelected(ContentGroup group) {
            DatabaseManager.getInstance().setAllContentGroupSubCategoriesDownloadFlag(group.getId(), true);
            group.setUserSelectedGroup(true);
            DatabaseManager.getInstance().updateContentGroup(group);
            viewListener.onGroupSelected(group);
            // Pops the top back-stack entry, which is the screen on which the group was tapped.
            getFragmentManager().popBackStack();

            // Sent through LocalBroadcastManager, so only receivers registered inside this app for
            // the group-switch action get it.
            Intent intentGroupSwitch = new Intent("group-switch");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentGroupSwitch);
        }

        @Override
        public void breadCrumbPressed(int position) {
        }

        @Override
        public void onContentSelected(Category category) {
        }

        @Override
        public void onContentSelected(Media media) {
        }

        @Override
        public void onContentSelected(Slide slide) {
        }

        @Override
        public void onFollowUpSelected(Media media) {
        }

        @Override
        public void onHeaderButtonLeftClicked() {
        }

        @Override
        public void onHeaderButtonRightClicked(View view) {
        }

        @Override
        public void onHeaderPlusClicked(View view) {
        }

        @Override
        public void onMediaMenuItemClicked(MediaMenuItems item, Media media) {
        }

        @Override
        public void onMediaMenuItemClicked(MediaMenuItems item, Slide slide) {
        }

        @Override
        public void onSlideShowSelected(List<Media> mediaList) {
        }

        @Override
        public void viewPressed(View view) {
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; the
     * model and listener must then be set again by the host.
     */
    public SettingsFragment() {
    }

    /**
     * Inflates and wires the layout only when a model is set. Otherwise it returns null, no view
     * exists, and isViewCreated stays false so bind skips. Click and switch handlers are attached
     * here, while localized text, colors and most visibility wait for bind in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Built on every view creation so the spinner always uses the current activity as its
        // context.
        progressDialog = new SpotsDialog.Builder().setContext(getActivity()).setTheme(R.style.progressDialogTheme).build();

        if (model != null) {
            View view = inflater.inflate(R.layout.settings, container, false);
            isViewCreated = true;

            // All lookups share one try, so a NoSuchFieldError thrown for one R field leaves that
            // field and every one after it unassigned.
            try {
                header = (RelativeLayout) view.findViewById(R.id.header);
                btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
                btnShowPreferences = (Button) view.findViewById(R.id.btnShowPreferences);
                btnChangeGroup = (Button) view.findViewById(R.id.btnChangeGroup);
                btnSalesforceLogin = (Button) view.findViewById(R.id.btnSalesforceLogin);
                btnMoveStorage = (Button) view.findViewById(R.id.btnMoveStorage);
                btnClearGroupFile = (Button) view.findViewById(R.id.btnClearGroupFile);
                btnLangSelection = (Button) view.findViewById(R.id.btnLanguageSelection);
                tvCurrentGroupName = (TextView) view.findViewById(R.id.tvCurrentGroupName);
                tvUpdateCount = (TextView) view.findViewById(R.id.tvUpdateCount);
                tvHeaderText = (TextView) view.findViewById(R.id.tvHeaderText);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                progressBarUpdatesInProgress = (ProgressBar) view.findViewById(R.id.progressBarUpdatesInProgress);
                swAutoUpdate = (Switch) view.findViewById(R.id.tbAutoUpdates);

                if (progressBarUpdatesInProgress != null)
                    progressBarUpdatesInProgress.setVisibility(View.GONE);

                tvLastUpdated = (TextView) view.findViewById(R.id.tvLastUpdated);
                tvSalesforceStatus = (TextView) view.findViewById(R.id.tvSalesforceStatus);
                tvLastUpdatedLabel = (TextView) view.findViewById(R.id.tvLastUpdatedLabel);
                ivBack = (ImageView) view.findViewById(R.id.ivBack);
                rlSalesforce = (RelativeLayout) view.findViewById(R.id.rlSalesforce);
                btnLogoutBig = (Button) view.findViewById(R.id.logout);
                relat = (RelativeLayout) view.findViewById(R.id.leadCaptureLayout);
                profileWebView = view.findViewById(R.id.profileWebView);
                loadingProgressBar = view.findViewById(R.id.pbLoading);
                btnShowSettings = view.findViewById(R.id.btnSettings);
                filesLeftToDownload = view.findViewById(R.id.filesLeftToDownloadIndicator);

                if (filesLeftToDownload != null) {
                    filesLeftToDownload.setVisibility(View.GONE);
                }
                //localization for these labels will be done in bind
            } catch (NoSuchFieldError e) {
                e.printStackTrace();
            }

            if (model != null) {
                if (!getActivity().getResources().getBoolean(R.bool.showBackButtonInSettings)) {
                    if (ivBack != null)
                        ivBack.setVisibility(View.GONE);
                }

                //center the settings header title text
                if (getActivity().getResources().getBoolean(R.bool.centerSettingsHeaderText)) {
                    // Centers the title: CENTER_IN_PARENT is added and END_OF is cleared by
                    // passing anchor 0, which RelativeLayout treats as removing that rule.
                    if (tvHeaderText != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvHeaderText.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        params.addRule(RelativeLayout.END_OF, 0);

                        // On widths under 600, as Utility.getScreenWidth reports them, the title
                        // is also made to end before a visible preferences button so the two do
                        // not overlap.
                        if (Utility.getScreenWidth(getActivity()) < 600)
                            if (btnShowPreferences.getVisibility() == View.VISIBLE)
                                params.addRule(RelativeLayout.START_OF, btnShowPreferences.getId());

                        tvHeaderText.setLayoutParams(params);
                    }
                }

                if (getActivity().getResources().getBoolean(R.bool.showVersionNumberInSettingsPage)) {
                    //show app version on the settings header
                    versionNumber = (TextView) view.findViewById(R.id.versionNumber);
                    // Fallback text kept when the package lookup throws NameNotFoundException.
                    version = "unknown version";

                    try {
                        PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                        // Produces text of the form App Version: name (code), using the package's
                        // versionName and versionCode.
                        version = String.format("App Version: %s (%s)", pInfo.versionName, pInfo.versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    versionNumber.setText(version);
                    int settingsVersionNumberTextColor = getResources().getColor(R.color.settingsHeaderTextColor);
                    versionNumber.setTextColor(settingsVersionNumberTextColor);
                    versionNumber.setVisibility(View.VISIBLE);
                }

                // versionNumber is only assigned inside the block above, so the popup can be
                // opened only when the version line is shown.
                if (versionNumber != null && versionNumber.getVisibility() == View.VISIBLE) {
                    //open the custom popup from clicking on the version textview
                    versionNumber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The popup is 80% of the screen width and 55% of its height in
                            // pixels, truncated; a 1080 by 2340 display gives 864 by 1287.
                            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);
                            int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.55);

                            Account selectedAccount = DatabaseManager.getInstance().getSession().getSelectedAccount();
                            String email = selectedAccount.getEmail();
                            Integer selectedContentGroupID = selectedAccount.getId();
                            long downloadCount = DatabaseManager.getInstance().getMediaCount();

                            customSettingsPopup = new CustomSettingsPopup(getActivity(), getView(), width, height, version, selectedAccount, email, selectedContentGroupID, downloadCount);
                        }
                    });
                }

                // Shares the database over email
                if (tvLastUpdatedLabel != null) {
                    // A long press on the last-updated label offers the app's SQLite database file
                    // to a mail app through ACTION_SEND with the message/rfc822 type.
                    tvLastUpdatedLabel.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            Intent send = new Intent(Intent.ACTION_SEND);
                            send.setType("message/rfc822");


                            send.putExtra(Intent.EXTRA_TEXT, "Local Database");
                            // The stream extra is the database's file path parsed as a Uri, with
                            // no scheme added.
                            send.putExtra(
                                    Intent.EXTRA_STREAM,
                                    Uri.parse(String.format("%s", getActivity()
                                            .getDatabasePath("moduscommunicateDB.sqlite"))));
                            // When no activity can handle the chooser, a localized warning toast
                            // is shown instead.
                            try {
                                startActivity(Intent.createChooser(send, "Send email via :"));
                            } catch (ActivityNotFoundException exa) {
                                Toast.makeText(getActivity(), Localizer.Localize(Localizer.Keys.EMAIL_APPLICATION_WARNING_ERROR), Toast.LENGTH_SHORT).show();
                            }
                            // Returning false reports the long press as not consumed.
                            return false;
                        }
                    });
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // These button taps check viewListener for null first, so they do nothing when no
                // listener has been set.
                btnChangeGroup.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (viewListener != null)
                            viewListener.onChangeGroup();
                    }
                });

                if (btnMoveStorage != null) {
                    btnMoveStorage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (viewListener != null)
                                viewListener.onChangeStorage();
                        }
                    });
                }

                if (btnClearGroupFile != null) {
                    btnClearGroupFile.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (viewListener != null)
                                viewListener.onDeleteStorage();
                        }
                    });
                }

                btnUpdate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (viewListener != null)
                            viewListener.onUpdateNow();
                    }
                });

                btnShowPreferences.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (viewListener != null)
                            viewListener.onShowPreferences();
                    }
                });

                // Logout acts directly rather than through viewListener; see doLogout.
                if (btnLogoutBig != null) {
                    btnLogoutBig.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            doLogout();
                        }
                    });
                }

                // Forwards the new auto-update state and relabels the update button. The listener
                // is attached before bind runs, so bind's setChecked from the model fires it once
                // whenever that value differs from the layout's initial state, sending the same
                // value back to the host.
                swAutoUpdate.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (viewListener != null)
                            viewListener.onChangeAutoUpdate(isChecked);

                        setUpdateButtonText();
                    }
                });

                // When the model's integration flag is on, a tap logs out through the listener.
                // Otherwise it asks for a BCC address, saves it under preferencesBccAddress and
                // sets the flag off.
                btnSalesforceLogin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (model.isSalesforceIntegration()) {
                            viewListener.onSalesForceLogout();
                        } else {
                            // Orientation is locked while the dialog is up; both the OK and Cancel
                            // buttons reset it.
                            Utility.lockOrientation(getActivity());
                            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                            alert.setTitle("BCC Address");

                            final EditText input = new EditText(getActivity());
                            input.setInputType(InputType.TYPE_CLASS_TEXT);
                            alert.setView(input);

                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The raw text is stored without checks, so an empty entry is
                                    // saved as an empty string.
                                    PreferencesHelper.SaveStringPreference("preferencesBccAddress", input.getText().toString());
                                    model.setSalesforceIntegration(false);
                                    Utility.resetOrientation(getActivity());
                                }
                            });

                            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                    Utility.resetOrientation(getActivity());
                                }
                            });

                            alert.show();
                        }
                    }
                });

                btnLangSelection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLangPicker();
                    }
                });

                // Lead capture controls are looked up and wired only when the build resource
                // enables the feature, so btnViewLead and swEnableLeadCapture stay null otherwise.
                if (getResources().getBoolean(R.bool.enableLeadCapture)) {
                    if (relat != null)
                        relat.setVisibility(View.VISIBLE);

                    btnViewLead = (Button) view.findViewById(R.id.btnViewLead);
                    btnShowLeadCaptureConnect = (Button) view.findViewById(R.id.btnLeadCaptureConnect);

                    Button btnMapBadge = (Button) view.findViewById(R.id.btnMapBadge);

                    swEnableLeadCapture = (Switch) view.findViewById(R.id.enableLeadCapture);

                    // The analytics switch starts from the selected account's flag and writes each
                    // change back to that account object.
                    if (getResources().getBoolean(R.bool.googleAnalytics)) {
                        swEnableGoogleAnalytics = (Switch) view.findViewById(R.id.enableGoogleAnalytics);
                        swEnableGoogleAnalytics.setChecked(DatabaseManager.getInstance().getSession().getSelectedAccount().getEnableGoogleAnalytics());
                        swEnableGoogleAnalytics.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    Log.i(TAG, "Enabled");
                                    DatabaseManager.getInstance().getSession().getSelectedAccount().setEnableGoogleAnalytics(true);
                                } else {
                                    Log.i(TAG, "Disabled");
                                    DatabaseManager.getInstance().getSession().getSelectedAccount().setEnableGoogleAnalytics(false);
                                }
                            }
                        });
                    } else {
                        swEnableGoogleAnalytics = null;
                    }

                    TextView txt = (TextView) view.findViewById(R.id.leadCaptured_selected);
                    Convention selectedConvention = DatabaseManager.getInstance().getSelectedConvention();

                    // The initial checked state is set before the listener is attached below, so
                    // restoring it neither opens the convention picker nor clears the selection.
                    if (txt != null) {
                        if (selectedConvention != null) {
                            swEnableLeadCapture.setChecked(true);
                            txt.setText(selectedConvention.getConvention_name());
                            txt.setVisibility(View.VISIBLE);
                        } else {
                            swEnableLeadCapture.setChecked(false);
                            txt.setVisibility(View.GONE);
                        }
                    }

                    // With no convention selected, the connect button is hidden and has no handler
                    // until a password-checked choice in the picker gives it one.
                    if (btnShowLeadCaptureConnect != null) {
                        if (selectedConvention != null) {
                            btnShowLeadCaptureConnect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showLeadCaptureConnectWebView();
                                }
                            });
                        } else {
                            btnShowLeadCaptureConnect.setVisibility(View.GONE);
                        }
                    }

                    // Checking the switch opens the convention list; unchecking clears the
                    // selected convention. Every Cancel and wrong-password path calls
                    // setChecked(false), which re-enters this listener with false and runs the
                    // clearing branch.
                    swEnableLeadCapture.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                Utility.lockOrientation(getActivity());
                                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                if (model != null)
                                    builder.setTitle(Localizer.Localize(Localizer.Keys.LEAD_CAPTURE_LABEL));
                                else
                                    builder.setTitle(Localizer.Localize(Localizer.Keys.LEAD_CAPTURE_LABEL));

                                final ListView lstConventions = new ListView(getActivity());
                                // Names are listed in the order DatabaseManager returns them, so a
                                // tapped position indexes the same conventions list; a null result
                                // gives an empty list.
                                final List<Convention> conventions = DatabaseManager.getInstance().getConventions();
                                List<String> conventionNames = new ArrayList<String>();

                                if (conventions != null) {
                                    for (Convention c : conventions) {
                                        conventionNames.add(c.getConvention_name());
                                    }
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, conventionNames);
                                lstConventions.setAdapter(adapter);
                                builder.setView(lstConventions);

                                builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        swEnableLeadCapture.setChecked(false);
                                        Utility.resetOrientation(getActivity());
                                    }
                                });

                                // Not cancelable, so the dialog cannot be closed with Back or an
                                // outside tap; it closes through Cancel or a tap on a convention.
                                Dialog dialog = builder.show();

                                dialog.setCancelable(false);
                                final Dialog finalDialog = dialog;

                                lstConventions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                        // An empty stored password selects the convention at once.
                                        // Otherwise a password dialog compares the SHA-256 hex of
                                        // the entry with the stored value.
                                        if (conventions.get(position).getConvention_password().length() < 1) {
                                            //user enter nothing as password
                                            viewListener.onConventionSelected(conventions.get(position));

                                        } else {
                                            //user needs to enter password
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            View layout = View.inflate(getActivity(), R.layout.search_prompt, null);

                                            builder.setView(layout);
                                            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    swEnableLeadCapture.setChecked(false);
                                                    Utility.resetOrientation(getActivity());
                                                }
                                            });

                                            final EditText passwordEditText = (EditText) layout.findViewById(R.id.leadPassword);
                                            passwordEditText.setHint(Localizer.Localize(Localizer.Keys.PasswordPlaceholder) + " for convention");
                                            passwordEditText.setHintTextColor(Color.BLACK);

                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The entry is hashed with SHA_convert, so the
                                                    // stored field must hold the 64-character lowercase
                                                    // hex form for a correct password to match.
                                                    String enteredPassword = SHA_convert(passwordEditText.getText().toString());
                                                    String actualPassword = conventions.get(position).getConvention_password();

                                                    if (enteredPassword.equals(actualPassword)) {
                                                        viewListener.onConventionSelected(conventions.get(position));

                                                        // The connect button is revealed and wired only for
                                                        // conventions whose connect_enabled is 1.
                                                        if (conventions.get(position).getConnect_enabled() == 1) {
                                                            if (btnShowLeadCaptureConnect != null) {
                                                                btnShowLeadCaptureConnect.setVisibility(View.VISIBLE);
                                                                btnShowLeadCaptureConnect.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        showLeadCaptureConnectWebView();
                                                                    }
                                                                });
                                                            } else if (btnShowLeadCaptureConnect != null) {
                                                                btnShowLeadCaptureConnect.setVisibility(View.GONE);
                                                            }
                                                        }
                                                    } else {
                                                        // A wrong password unchecks the switch, which also
                                                        // runs the clearing branch of this listener.
                                                        Toast.makeText(getActivity(), "Password incorrect", Toast.LENGTH_LONG).show();
                                                        swEnableLeadCapture.setChecked(false);
                                                        Utility.resetOrientation(getActivity());
                                                    }
                                                }
                                            });

                                            builder.show();
                                        }

                                        // The list dialog closes right after any tap, in both
                                        // branches; a password dialog opened above stays on
                                        // screen.
                                        finalDialog.dismiss();
                                    }
                                });
                            } else {
                                // Clearing branch: writes leadCapture=false to the default
                                // SharedPreferences, deselects and persists the current
                                // convention, empties the model's convention name, hides the
                                // connect button and broadcasts bindTabBar locally.
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                                editor.putBoolean("leadCapture", false);
                                editor.apply();
                                Convention selectedConvention = DatabaseManager.getInstance().getSelectedConvention();

                                if (selectedConvention != null) {
                                    selectedConvention.setIs_selected(false);
                                    DatabaseManager.getInstance().updateConvention(selectedConvention);
                                }

                                model.setSelected_convention("");
                                Utility.resetOrientation(getActivity());

                                if (btnShowLeadCaptureConnect != null) {
                                    btnShowLeadCaptureConnect.setVisibility(View.GONE);
                                }

                                Intent intentTab = new Intent("bindTabBar");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentTab);

                            }
                        }
                    });

                    // Opens the lead list through the host; bind also clicks this button
                    // programmatically when showLeads or showLeadForm is set.
                    btnViewLead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewListener.showLeadFragment();
                        }
                    });

                    if (DatabaseManager.getInstance().getSelectedConvention() != null) {
                        btnViewLead.setEnabled(true);
                        btnViewLead.setVisibility(View.VISIBLE);
                    } else {
                        btnViewLead.setEnabled(false);
                        btnViewLead.setVisibility(View.GONE);
                    }
                }
            }

            return view;
        } else
            return null;
    }

    /**
     * Shows the activity's connect WebView, configures it and loads the selected convention's
     * page. JavaScript and DOM storage are enabled and access from file URLs is disabled; the page
     * calls back through the object registered as appInterface, which is also handed to the host.
     * The URL carries the convention id, the account's plain access token, os=android and the
     * session language code, and nothing is loaded when the account has no selected convention.
     */
    private void showLeadCaptureConnectWebView() {
        webView = (WebView) getActivity().findViewById(R.id.webViewLeadCaptureConnect);
        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new CheckServerTrustedWebViewClient(getActivity()));
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Only console messages containing the given word are logged; returning false
                // leaves the default console handling in place.
                if (cm.message().contains("happy"))
                {
                    Log.d("MyApplication", cm.message());
                }
                return false;
            }
        });
        // Built from the activity, the model's lead capture dialog and this WebView.
        LeadCaptureConnectJavascriptInterface lccji = new LeadCaptureConnectJavascriptInterface(getActivity(), model.getLeadCaptureDialog(), webView);
        webView.addJavascriptInterface(lccji, "appInterface");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);

        Session session = DatabaseManager.getInstance().getSession();
        // The convention is looked up for this account's id, while the other paths here call
        // getSelectedConvention with no argument.
        Convention selectedConvention = DatabaseManager.getInstance().getSelectedConvention(session.getSelectedAccount().getId().toString());

        if (selectedConvention != null) {
            String uri = String.format("https://connect.example/private/%s?token=%s&os=android&language=%s", selectedConvention.getConvention_id(), session.getSelectedAccount().getPlainAccessToken(), session.getSelectedLanguage().getCode());
            webView.loadUrl(uri);
        }

        // The host receives the same interface instance that the page was given.
        viewListener.setConnectInterface(lccji);
    }

    /**
     * True only while the connect WebView exists and is VISIBLE; false before
     * showLeadCaptureConnectWebView has ever run.
     */
    public boolean isShowingConnect() {
        if (webView != null) {
            return webView.getVisibility() == View.VISIBLE;
        }

        return false;
    }

    /**
     * Labels the update button from the auto-update switch: the update label when on and the check
     * label when off. Both sides of each model test pick the same key, so the model does not
     * affect the result.
     */
    private void setUpdateButtonText() {
        if (swAutoUpdate.isChecked())
            if (model != null)
                btnUpdate.setText(Localizer.Localize(Localizer.Keys.UpdateAppButton));
            else
                btnUpdate.setText(Localizer.Localize(Localizer.Keys.UpdateAppButton));
        else {
            if (model != null)
                btnUpdate.setText(Localizer.Localize(Localizer.Keys.UpdateCheckButton));
            else
                btnUpdate.setText(Localizer.Localize(Localizer.Keys.UpdateCheckButton));
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Re-reads the email format each time the fragment resumes, so a value changed while away
     * shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateEmailPreference();
    }

    /**
     * Shows the name of the stored email format. The stored value must be a decimal from 1 to the
     * array length and is converted to a 0-based index: 2 selects index 1 of arrayTextEmailFormat.
     * Text that is not a number makes parseInt throw NumberFormatException.
     */
    private void updateEmailPreference() {
        // Nothing happens without a view, for example when onCreateView returned null for lack of
        // a model.
        if (getView() != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

            // The SettingsManager default is used when the preference key was never written.
            String defaultValue = SettingsManager.Companion.stringForKey(SettingsManager.Keys.emailPreferenceDefault);
            String selectedValue = sharedPreferences.getString(getContext().getResources().getString(R.string.pref_email_format), defaultValue);
            int currentPosition = Integer.parseInt(selectedValue) - 1;

            String[] array = getContext().getResources().getStringArray(R.array.arrayTextEmailFormat);

            try {
                TextViewWithFont tvSelectedEmailPreference = (TextViewWithFont) getView().findViewById(R.id.tvSelectedEmailPreference);
                if (tvSelectedEmailPreference != null) {
                    tvSelectedEmailPreference.setText(array[currentPosition]);
                }
            } catch (NoSuchFieldError e) {
                // ignored
            }
        }
    }

    /**
     * Turns a flat JSON object into a display list. Values are sorted by key, a single space is
     * placed first, and a blank value is replaced by its key in square brackets. For
     * {"b":"x","a":" "} the result is [" ", "[a]", "x"]. Malformed JSON throws JSONException.
     */
    public String[] jsonToArray(String jsonString) throws JSONException {
        // First build a HashMap memorized every items in the json string.
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject jObject = new JSONObject(jsonString);
        Iterator<?> keys = jObject.keys();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            // getString turns non-string values into text, so a number 5 becomes "5".
            String value = jObject.getString(key);
            map.put(key, value);
        }

        // Next sort the mapped value.
        Map<String, String> sortedMap = new TreeMap<String, String>(map);
        // The TreeMap above orders entries by key in natural String order, so uppercase keys sort
        // before lowercase ones, e.g. B before a.
        ArrayList<String> list = new ArrayList<String>();

        // The leading space entry shifts every value by one position, so the value for the first
        // sorted key sits at index 1.
        list.add(0, " ");

        // Insert the values into the list
        for (Map.Entry<String, String> entry : sortedMap.entrySet()) {


            // Values are trimmed first, so a value made only of whitespace also falls back to the
            // bracketed key.
            String v = entry.getValue().toString().trim();

            if(v.equals("") || v.length()==0) {
                v = "[" + entry.getKey() + "]";
            }

            list.add(v);
        }

        // Convert ArrayList to String[] array
        String [] stringArray = list.toArray(new String[list.size()]);

        return stringArray;
    }

    /**
     * Returns the SHA-256 digest of its argument as 64 lowercase hex characters, whatever the
     * parameter is called. If the runtime lacks SHA-256 it prints the stack trace and returns an
     * empty string. getBytes uses the platform default charset, so non-ASCII input gives the same
     * hash only under the same charset.
     */
    public static final String SHA_convert(String md5) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            digest.update(md5.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps a negative byte into 0 to 255, so -1 becomes ff, and the
                // loop pads single digits, so 10 becomes 0a.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * bind runs here, after onCreateView, because it reads getView() and looks views up through
     * the activity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bind();
    }

    public SettingsModel getModel() {
        return model;
    }

    /**
     * Stores the model and subscribes the nine listeners by event name. It must run before the
     * view is created so that onCreateView renders the layout and bind can run.
     */
    public void setModel(SettingsModel model) {
        this.model = model;

        model.addListener("settingsAccountsChanged", accountsChanged);
        model.addListener("settingsSyncInProgressChanged", syncInProgressChanged);
        model.addListener("settingsProgressChanged", progressChanged);
        model.addListener("settingsContentGroupNameChanged", contentGroupNameChanged);
        model.addListener("settingsCheckForUpdatesInProgressChanged", checkForUpdatesInProgressChanged);
        model.addListener("settingsSalesforceIntegrationChanged", salesForceIntegrationChanged);
        model.addListener("settingsStorageChanged", storageChanged);
        model.addListener("conventionNameChanged", conventionChanged);
        model.addListener("leadCaptureChanged", leadCaptureChanged);
    }
    /**
     * Fills the created view from the model and the database: theme, group name, update count and
     * auto-update state, last update date, integration block, storage and language labels,
     * localized captions, sync state, lead capture buttons and an optional profile WebView. It
     * does nothing unless both a model and a view exist. Fields found in onCreateView are reused,
     * and some views are looked up again through getView() or the activity.
     */
    private void bind() {
        if (model != null && isViewCreated) {
            applyTheme();
            tvCurrentGroupName = (TextView) getView().findViewById(R.id.tvCurrentGroupName);
            tvCurrentGroupName.setText(Utility.trimTextInSquareBrackets(model.getContentGroupName()));
            tvUpdateCount.setText(Integer.toString(model.getNumberOfUpdates()));
            swAutoUpdate.setChecked(model.getAutoUpdateEnabled());

            String lastUpdate = new SimpleDateFormat("MMMM dd, yyyy").format(new Date(DatabaseManager.getInstance().getSession().getSelectedAccount().getLastUpdate()));
            String lastUpdateDate = String.format("Last Update: %s", lastUpdate);

            if (tvLastUpdated != null) {
                if (lastUpdateDate != null && !lastUpdateDate.isEmpty()){
                    // A last update of 0 formats into that year in time zones behind UTC; in that
                    // case the line is hidden instead of shown.
                    if(lastUpdateDate.contains("1969")){
                        tvLastUpdated.setVisibility(View.GONE);
                    } else {
                        tvLastUpdated.setText(lastUpdateDate);
                    }
                }
                else
                    tvLastUpdated.setText("");

                if (!lastUpdateDate.contains("1969"))
                    tvLastUpdated.setVisibility(View.VISIBLE);
            }

            setUpdateButtonText();

            // The integration block is shown and labelled only when the model enables it;
            // otherwise both the container and the button are GONE.
            if (model.isShowSalesforceIntegration()) {
                bindSalesforce();

                rlSalesforce.setVisibility(View.VISIBLE);
                btnSalesforceLogin.setVisibility(View.VISIBLE);

                TextView tvSalesforceTitleLabel = (TextView) getView().findViewById(R.id.tvSalesforceLabel);
                tvSalesforceTitleLabel.setText(Localizer.Localize(Localizer.Keys.SalesForceLabel));

                btnSalesforceLogin.setText(Localizer.Localize(Localizer.Keys.SalesForceLoginButton));
            } else {
                rlSalesforce.setVisibility(View.GONE);
                btnSalesforceLogin.setVisibility(View.GONE);
            }

            //This prevents the text from showing up incorrectly before everything loads up
            if (!getResources().getBoolean(R.bool.forOldBuildInSetting)) {
                // The storage type comes from StorageHelper: 0 is SD card, 1 is local, and any
                // other value shows the unavailable label.
                tvStorageStatus = (TextView) getView().findViewById(R.id.tvStorageStatus);
                int storageSetting = StorageHelper.getStorageType();

                if (storageSetting == 0) { //SD CARD STORAGE
                    tvStorageStatus.setText(Localizer.Localize(Localizer.Keys.SD_CARD_LABEL));
                } else if (storageSetting == 1) { //LOCAL STORAGE
                    tvStorageStatus.setText(Localizer.Localize(Localizer.Keys.LOCAL_STORAGE_LABEL));
                } else {
                    tvStorageStatus.setText(Localizer.Localize(Localizer.Keys.SDCARD_UNAVAILABLE));
                }

                TextView tvLangSelectionLabel = (TextView) getView().findViewById(R.id.langSelectionLabel);
                tvLangSelectionLabel.setText(Localizer.Localize(Localizer.Keys.LANGUAGE_SELECTION_LABEL));

                TextView tvLangSelectionDesc = (TextView) getView().findViewById(R.id.langSelectionDesc);
                tvLangSelectionDesc.setText(Localizer.Localize(Localizer.Keys.LANGUAGE_SELECTION_INFORMATION_LABEL));
                tvLangSelectionDesc.setMovementMethod(new ScrollingMovementMethod());

                TextView tvStorageTitleLabel = (TextView) getView().findViewById(R.id.tvStorageTitleLabel);
                tvStorageTitleLabel.setText(Localizer.Localize(Localizer.Keys.STORAGE_LABEL));

                btnShowPreferences.setText(Localizer.Localize(Localizer.Keys.EMAIL_PREF_LABEL));
                btnLangSelection.setText(Localizer.Localize(Localizer.Keys.SELECT_LANGUAGE_BUTTON));
                btnMoveStorage.setText(Localizer.Localize(Localizer.Keys.CHANGE_STORAGE_BUTTON));
            }

            tvHeaderText.setText(Localizer.Localize(Localizer.Keys.SettingsTitle));
            tvLastUpdatedLabel.setText(Localizer.Localize(Localizer.Keys.LAST_UPDATED_LABEL));

            TextView tvUpdatesAvailableLabel = (TextView) getView().findViewById(R.id.tvUpdatesAvailableLabel);
            tvUpdatesAvailableLabel.setText(Localizer.Localize(Localizer.Keys.FilesToDownloadAlertTitle));

            TextView tvUpdatesLabel = (TextView) getView().findViewById(R.id.tvUpdatesLabel);
            tvUpdatesLabel.setText(Localizer.Localize(Localizer.Keys.UpdatesLabel));

            TextView tvCurrGroupLabel = (TextView) getView().findViewById(R.id.tvCurrentGroupLabel);
            tvCurrGroupLabel.setText(Localizer.Localize(Localizer.Keys.CurrentGroupLabel));

            btnChangeGroup.setText(Localizer.Localize(Localizer.Keys.ChangeGroupButton));

            // Sessions with downloadable categories get the fixed, unlocalized Download Content
            // caption in place of the change group text.
            if (DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                btnChangeGroup.setText("Download Content");
            }

            updateEmailPreference();

            // Repeats the layout used by syncInProgressChanged, so the screen matches a sync that
            // was already running when it opened.
            if (SingletonSyncHelper.isSyncInProgress()) {
                if (progressBarUpdatesInProgress != null) {
                    progressBarUpdatesInProgress.setVisibility(View.VISIBLE);
                }

                if (filesLeftToDownload != null) {
                    filesLeftToDownload.setVisibility(View.VISIBLE);
                }

                btnChangeGroup.setVisibility(View.INVISIBLE);
                btnUpdate.setVisibility(View.INVISIBLE);

                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (progressBarUpdatesInProgress != null) {
                    progressBarUpdatesInProgress.setVisibility(View.INVISIBLE);
                }

                if (filesLeftToDownload != null) {
                    filesLeftToDownload.setVisibility(View.INVISIBLE);
                }

                btnChangeGroup.setVisibility(View.VISIBLE);
                btnUpdate.setVisibility(View.VISIBLE);

                if (progressBar != null) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            if (getResources().getBoolean(R.bool.enableLeadCapture)) {
                TextView tvLeadCaptureTitleLabel = (TextView) getView().findViewById(R.id.leadCaptureLabel);
                tvLeadCaptureTitleLabel.setText(Localizer.Localize(Localizer.Keys.LEAD_CAPTURE_LABEL));

                TextView tvLeadCaptureToggleLabel = (TextView) getView().findViewById(R.id.leadCaptureEnableLabel);
                tvLeadCaptureToggleLabel.setText(Localizer.Localize(Localizer.Keys.LEAD_CAPTURE_TOGGLE_LABEL));

                // This local btnViewLead is found through the activity and shadows the field for
                // the rest of this block.
                Button btnViewLead = (Button) getActivity().findViewById(R.id.btnViewLead);

                btnShowLeadCaptureConnect = (Button) getActivity().findViewById(R.id.btnLeadCaptureConnect);

                if (btnShowLeadCaptureConnect != null) {
                    // The connect button is hidden when the leadCaptureConnect preference is
                    // missing or false; when it is true, the visibility set in onCreateView is
                    // kept.
                    if (!PreferencesHelper.ContainsPreference("leadCaptureConnect"))
                        btnShowLeadCaptureConnect.setVisibility(View.GONE);
                    else if (!PreferencesHelper.GetBooleanPreference("leadCaptureConnect", false))
                        btnShowLeadCaptureConnect.setVisibility(View.GONE);
                }

                btnViewLead.setText(Localizer.Localize(Localizer.Keys.VIEW_LEADS_BUTTON));

                Button btnMapBadge = (Button) getActivity().findViewById(R.id.btnMapBadge);
                btnMapBadge.setText(Localizer.Localize(Localizer.Keys.MAP_BADGE_BUTTON));

                Account account = DatabaseManager.getInstance().getSession().getSelectedAccount();
                String account_id = Integer.toString(account.getId());
                Convention selectedConvention = DatabaseManager.getInstance().getSelectedConvention();

                // Same weight split as in conventionChanged: admins of a selected convention see
                // both buttons, and everyone else sees View Lead across the full row.
                if (selectedConvention != null) {
                    ConventionUser conventionUser = DatabaseManager.getInstance().getConventionUser(account.getUser_id().toString());

                    if (conventionUser != null && conventionUser.getIs_admin()) {
                        btnViewLead.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        btnMapBadge.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        btnMapBadge.setVisibility(View.VISIBLE);
                    } else {
                        btnViewLead.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
                        btnMapBadge.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
                        btnMapBadge.setVisibility(View.GONE);
                    }
                } else {
                    btnViewLead.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
                    btnMapBadge.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
                    btnMapBadge.setVisibility(View.GONE);
                }

                // Either flag clicks View Lead so the host opens the lead screen as soon as
                // settings binds; with both set it is clicked twice.
                if (showLeadForm) {
                    btnViewLead.performClick();
                }

                if (showLeads) {
                    btnViewLead.performClick();
                }
            }

            // A profile page is shown over the settings list only when the model gives a non-empty
            // URL.
            if (profileWebView != null) {
                String url = model.getProfileUrl();

                if (url != null && !url.equals("")) {
                    profileWebView.setVisibility(View.VISIBLE);
                    profileWebView.setWebChromeClient(new WebChromeClient());
                    profileWebView.setWebViewClient(new WebViewClient());
                    profileWebView.getSettings().setJavaScriptEnabled(true);
                    profileWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    tvHeaderText.setText(model.getHeaderText());
                    loadingProgressBar.setVisibility(View.VISIBLE);

                    // Replaces the plain WebChromeClient set above. The spinner shows while the
                    // page loads and hides once progress reaches 100.
                    profileWebView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            super.onProgressChanged(view, newProgress);

                            if (profileWebView.getVisibility() == View.VISIBLE) {
                                loadingProgressBar.setVisibility(View.VISIBLE);
                            }

                            if (newProgress >= 100)
                                loadingProgressBar.setVisibility(View.GONE);
                        }
                    });

                    // When offline, the model's placeholder HTML is loaded with an empty base URL
                    // instead of the page.
                    if (Utility.isConnected(getContext())) {
                        profileWebView.loadUrl(url);
                    } else {
                        profileWebView.loadDataWithBaseURL("", model.getProfilePlaceHolder(), "text/html", "utf-8", null);
                    }

                    // The settings button toggles between the profile page and the settings list,
                    // swapping the header text and the icon, and reports the WebView to the host
                    // after every toggle.
                    btnShowSettings.setOnClickListener(v -> {
                        if (profileWebView.getVisibility() == View.VISIBLE) {
                            profileWebView.setVisibility(View.GONE);
                            tvHeaderText.setText(Localizer.Localize(Localizer.Keys.SettingsTitle));
                            btnShowSettings.setImageResource(R.drawable.ic_profile_light);
                            loadingProgressBar.setVisibility(View.GONE);
                        }
                        else {
                            profileWebView.setVisibility(View.VISIBLE);
                            tvHeaderText.setText(model.getHeaderText());
                            btnShowSettings.setImageResource(R.drawable.ic_settings_btn_icon);
                        }


                        viewListener.setProfileWebView(profileWebView);
                    });

                    // The host is also told about the profile WebView once, when bind runs.
                    viewListener.setProfileWebView(profileWebView);
                }
            }
        }
    }

    private WebView profileWebView;
    private ProgressBar loadingProgressBar;
    private ImageView btnShowSettings;

    private void bindSalesforce() {
        // Nothing to bind.
    }

    /**
     * Colors the header, title and buttons. Header colors are applied in sequence and the last one
     * that applies wins: theme color, then content group or account color, then the header color
     * resources, and finally a model drawable when its id is not 0. Hex strings without '#' are
     * parsed base 16 and made opaque by adding 0xFF000000, so 336699 becomes 0xFF336699.
     */
    private void applyTheme() {

        // Both raw colors lose any '#' so they can go through Integer.parseInt with radix 16; a
        // null color stays null.
        String contentGroupThemeColor = DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor();
        if (contentGroupThemeColor != null && contentGroupThemeColor.contains("#"))
            contentGroupThemeColor = contentGroupThemeColor.replace("#", "");

        String accountThemeColor = DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme_color();
        if (accountThemeColor != null && accountThemeColor.contains("#"))
            accountThemeColor = accountThemeColor.replace("#", "");

        String themeColor = model.getThemeColor();

        btnShowPreferences = (Button) getActivity().findViewById(R.id.btnShowPreferences);

        // With separateColor set and no background override, the header color resource replaces
        // the theme color and also paints the whole fragment background.
        if (getResources().getBoolean(R.bool.separateColor)) {
            if (!getResources().getBoolean(R.bool.overrideSettingsBackgroundColor)) {
                themeColor = getResources().getString(R.string.headerColor);
                getView().setBackgroundColor(Integer.parseInt(themeColor, 16) + 0xFF000000);
            }
        }

        Utility.hexToColor(themeColor);

        // A color with '#' goes through Color.parseColor, which also accepts the #AARRGGBB form; a
        // bare hex string goes through parseInt plus the alpha byte.
        if (themeColor.contains("#"))
            header.setBackgroundColor(Color.parseColor(themeColor));
        else
            header.setBackgroundColor(Integer.parseInt(themeColor, 16) + 0xFF000000);

        // Tinting prefers the content group's color and falls back to the account's color when the
        // group has none.
        if (getResources().getBoolean(R.bool.tintHeaderThemeColor)) {
            if (DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor() != null)
            {
                header.setBackgroundColor(Integer.parseInt(contentGroupThemeColor, 16) + 0xFF000000);
            } else {
                header.setBackgroundColor(Integer.parseInt(accountThemeColor, 16) + 0xFF000000);
            }
        }

        TextView tvPrevOriginal = (TextView) getView().findViewById(R.id.tvPrevOriginal);

        if (getResources().getBoolean(R.bool.tintHeaderCustomColor)) {
            if (getResources().getBoolean(R.bool.tintHeaderCustomColorWhenNoBreadcrumb)) {
                if (tvPrevOriginal == null || tvPrevOriginal.getVisibility() != View.VISIBLE) { //change color only when current screen is the main content screen
                    header.setBackgroundColor(getResources().getColor(R.color.headerColor));
                }
            } else
                header.setBackgroundColor(getResources().getColor(R.color.headerColor));
        }

        // This resource overrides every earlier header color; only the model drawable below can
        // replace it.
        if (getResources().getBoolean(R.bool.customSettingsHeaderColor)) {
            header.setBackgroundColor(getResources().getColor(R.color.settingsHeaderColor));
        }


        // The title takes the content group color, or the account color when that is null, and
        // only while tvPrevOriginal is absent or not visible.
        if (getResources().getBoolean(R.bool.setHeaderTitleAccountThemeColor)) {
            if (tvPrevOriginal == null || tvPrevOriginal.getVisibility() != View.VISIBLE) {
                if (contentGroupThemeColor != null)
                    tvHeaderText.setTextColor(Integer.parseInt(contentGroupThemeColor, 16) + 0xFF000000);
                else
                    tvHeaderText.setTextColor(Integer.parseInt(accountThemeColor, 16) + 0xFF000000);
            }
        }

        // All button coloring is skipped when disableSettingsButtonTheme is true, leaving the
        // layout's own colors.
        if (!getResources().getBoolean(R.bool.disableSettingsButtonTheme)) {
            themeColor = model.getThemeColor();
            String plusColor = themeColor;

            if (getResources().getBoolean(R.bool.separateColorOfPlus)) {
                plusColor = getResources().getString(R.string.plusColor);
            }

            int backgroundColor;

            // The button background is the settingsButtonColor resource when overridden; otherwise
            // it is the plus color, with '#' added when missing, so 336699 becomes #336699.
            if (getResources().getBoolean(R.bool.settingsButtonColorOverride)) {
                String altPlusColor = getResources().getString(R.string.settingsButtonColor);
                backgroundColor = Color.parseColor(altPlusColor);
            } else {
                backgroundColor = Color.parseColor(plusColor.contains("#") ? plusColor : "#" + plusColor);
            }

            int buttonTextColor = getResources().getColor(R.color.settingsButtonTextColor);

            if (model.isShowSalesforceIntegration()) {
                btnSalesforceLogin.setBackgroundColor(backgroundColor);
                btnSalesforceLogin.setTextColor(buttonTextColor);
            }

            if (!getResources().getBoolean(R.bool.forOldBuildInSetting)) {
                btnLangSelection.setBackgroundColor(backgroundColor);
                btnMoveStorage.setBackgroundColor(backgroundColor);
                btnLangSelection.setTextColor(buttonTextColor);
                btnMoveStorage.setTextColor(buttonTextColor);
            }

            btnUpdate.setBackgroundColor(backgroundColor);


            if (btnShowPreferences != null) {
                btnShowPreferences.setBackgroundColor(backgroundColor);
                btnShowPreferences.setTextColor(buttonTextColor);
            }

            // The preferences button is hidden here when showSettingsPreferencesBtn is false; this
            // check runs only on the themed path.
            if (!getActivity().getResources().getBoolean(R.bool.showSettingsPreferencesBtn)) {
                if (btnShowPreferences != null)
                    btnShowPreferences.setVisibility(View.GONE);
            }

            btnChangeGroup.setBackgroundColor(backgroundColor);

            btnUpdate.setTextColor(buttonTextColor);
            btnChangeGroup.setTextColor(buttonTextColor);

            // btnViewLead is assigned only when lead capture is enabled, which matches this guard.
            if (getResources().getBoolean(R.bool.enableLeadCapture)) {
                btnViewLead.setBackgroundColor(backgroundColor);
                btnViewLead.setTextColor(buttonTextColor);

                if (DatabaseManager.getInstance().getSelectedConvention() != null) {
                    btnViewLead.setEnabled(true);
                    btnViewLead.setVisibility(View.VISIBLE);
                } else {
                    btnViewLead.setEnabled(false);
                    btnViewLead.setVisibility(View.GONE);
                }
            }

            if (btnLogoutBig != null) {
                btnLogoutBig.setBackgroundColor(backgroundColor);
                btnLogoutBig.setTextColor(buttonTextColor);
            }

            if (btnShowLeadCaptureConnect != null) {
                btnShowLeadCaptureConnect.setBackgroundColor(backgroundColor);
                btnShowLeadCaptureConnect.setTextColor(buttonTextColor);
            }
        }

        // A non-zero drawable id from the model replaces whatever color the header received above.
        if (model.getHeaderBackgroundResource() != 0) {
            header.setBackgroundResource(model.getHeaderBackgroundResource());
        }

    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * Lets the user pick a content group. The useGroupSwitcherInSetting resource chooses between a
     * pushed SplitPanelFragment of group tiles and a dialog listing the accounts' groups. It runs
     * when the model reports an account change.
     */
    private void showGroupPicker() {
        if (getResources().getBoolean(R.bool.useGroupSwitcherInSetting)) {
            //navigate to the group fragment
            FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
            // Replaces fragmentContainer and adds the transaction to the back stack, so Back
            // returns to this settings screen.
            trans.replace(R.id.fragmentContainer, getGroupFragment());
            trans.addToBackStack(null);
            trans.commit();

        } else {
            // The dialog path builds its ListView from model.getAccounts() in doInBackground, with
            // the spinner shown from onPreExecute until the dialog opens.
            new AsyncTask<Void, Void, ListView>() {
                @Override
                protected void onPreExecute() {
                    Utility.lockOrientation(getActivity());
                    progressDialog.show();
                }

                @Override
                protected ListView doInBackground(Void... voids) {
                    return UIHelper.GetGroupPickerView(getActivity(), model.getAccounts(), false);
                }

                @Override
                protected void onPostExecute(ListView lstGroups) {
                    Utility.lockOrientation(getActivity());
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    if (model != null)
                        builder.setTitle(Localizer.Localize(Localizer.Keys.SELECT_CONTENT_GROUP_TITLE));
                    else
                        builder.setTitle(Localizer.Localize(Localizer.Keys.SELECT_CONTENT_GROUP_TITLE));

                    builder.setView(lstGroups);

                    builder.setNegativeButton(Localizer.Localize(Localizer.Keys.CancelButton), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utility.resetOrientation(getActivity());
                        }
                    });

                    final Dialog dialog = builder.create();
                    // Cancelable, so Back or an outside tap closes it without a choice. The Cancel
                    // button resets the orientation, while a group tap does not.
                    dialog.setCancelable(true);

                    lstGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialog.dismiss();
                            // Each row's tag must hold its ContentGroup, as set by
                            // UIHelper.GetGroupPickerView; any other tag makes this cast throw.
                            final ContentGroup contentGroup = (ContentGroup) view.getTag();
                            contentGroup.setUserSelectedGroup(true);
                            DatabaseManager.getInstance().updateContentGroup(contentGroup);
                            // The subcategory download flags are written on a separate thread, so
                            // onGroupSelected below can run before they are stored;
                            // contentTilesListener writes them first instead.
                            Thread setValueForAllSubcategories = new Thread(new Runnable() {

                                public void run() {
                                    DatabaseManager.getInstance().setAllContentGroupSubCategoriesDownloadFlag(contentGroup.getId(), true);
                                }
                            });
                            setValueForAllSubcategories.start();
                            Log.i(TAG, String.format("Settings group picker detected selected group %s", contentGroup.getName()));
                            viewListener.onGroupSelected(contentGroup);
                        }
                    });
                    progressDialog.dismiss();
                    dialog.show();


                }
            }.execute();
        }

    }

    /**
     * Marks the session logged out and persists it, clears the sync flag, then opens the login or
     * intro screen and finishes this activity. FLAG_ACTIVITY_CLEAR_TOP removes activities above
     * the target when it is already in the task.
     */
    public void doLogout() {
        Session session = DatabaseManager.getInstance().getSession();
        session.setLoggedIn(false);
        DatabaseManager.getInstance().updateSession(session);
        SingletonSyncHelper.setSyncInProgress(false);
        // The introScreen resource chooses between AuthenticationActivity and IntroActivity.
        if (!getResources().getBoolean(R.bool.introScreen)) {
            Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), IntroActivity.class);
            int flags = Intent.FLAG_ACTIVITY_NO_HISTORY;
            // setFlags replaces all flags and addFlags then adds one, so the intent carries both
            // NO_HISTORY and CLEAR_TOP, and the intro screen leaves no back-stack entry once the
            // user moves on.
            intent.setFlags(flags);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Builds the group tile screen: an empty title, the account's theme, the header plus shown,
     * Send and Delete removed from media menus, and a GroupTileAdapter over all content groups
     * that reports taps to this fragment.
     */
    private SplitPanelFragment getGroupFragment() {
        SplitPanelModel splitPanelModel = new SplitPanelModel("", DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme());
        splitPanelModel.setShowHeaderPlus(true);
        splitPanelModel.addExcludedMediaMenuItem(MediaMenuItems.Send);
        splitPanelModel.addExcludedMediaMenuItem(MediaMenuItems.Delete);
        splitPanelModel.setOverrideGridAdapter(new GroupTileAdapter(DatabaseManager.getInstance().getContentGroups(), getActivity(), this, false));
        splitPanelModel.setPlaceholderHtml(Localizer.Localize(Localizer.Keys.EmptyCategoryPlaceholderHtml));

        SplitPanelFragment splitPanelFragment = new SplitPanelFragment();
        splitPanelFragment.setModel(splitPanelModel);

        return splitPanelFragment;
    }

    /**
     * Tap callback handed to GroupTileAdapter in getGroupFragment; its body takes no action.
     */
    @Override
    public void onContentSelected(ContentGroup contentGroup) {

    }

    /**
     * Shows a multi-choice list of the model's languages and passes the checked positions to
     * onLanguagesSelected on OK, and refuses while a sync is running. Each language's saved
     * selection is the starting point. The device language is then checked as well, and is cleared
     * again when it was not saved but some other language was.
     */
    private void showLangPicker() {
        if (SingletonSyncHelper.isSyncInProgress()) {
            Toast.makeText(getActivity(), "Please wait for the sync to finish before choosing a new language.", Toast.LENGTH_SHORT).show();
        } else {
            Utility.lockOrientation(getActivity());
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            if (model != null)
                builder.setTitle(Localizer.Localize(Localizer.Keys.LANGUAGE_SELECTION_LABEL));
            else
                builder.setTitle(Localizer.Localize(Localizer.Keys.LANGUAGE_SELECTION_LABEL));

            final ListView lstLanguages = new ListView(getActivity());
            final List<Language> languages = model.getLanguages();

            // Counts the languages already saved as selected.
            int num_cases = 0;
            int toUncheck = -1; //If one of the languages match the device's language, we don't want it to be checked. This will store that position so it can be unchecked.

            List<String> languageNames = new ArrayList<String>();

            for (Language lang : languages) {
                languageNames.add(lang.getName());

                if (lang.getIsSelected())
                    num_cases++;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.langselection_listitem, languageNames);
            lstLanguages.setAdapter(adapter);
            lstLanguages.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            builder.setView(lstLanguages);

            //Check the languages that match the app's default language
            String device_lang = Locale.getDefault().getLanguage();
            // With this resource flag set, the device language is checked. An en entry that is not
            // the device language is checked and recorded in toUncheck, so the final step clears
            // it. For [en, de] on a de device, de ends checked and en unchecked, even when en was
            // saved.
            if (getResources().getBoolean(R.bool.forGraco)) {
                //Check English and whatever language the device is using.
                int idx = 0;

                for (Language lang : languages) {
                    if (device_lang.equals(lang.getCode()))
                        lstLanguages.setItemChecked(idx, true);
                    else if (lang.getCode().equals("en")) {
                        lstLanguages.setItemChecked(idx, true);
                        toUncheck = idx;
                    } else
                        lstLanguages.setItemChecked(idx, lang.getIsSelected());

                    idx++;
                }
            } else {
                //Otherwise check the language that the device is using.
                int idx = 0;

                // For [en saved, fr] on an fr device, num_cases is 1 and fr was not saved, so fr
                // is checked here and cleared after the loop, leaving only en. With nothing saved,
                // fr stays checked.
                for (Language lang : languages) {
                    if (device_lang.equals(lang.getCode())) {
                        if (!lang.getIsSelected() && num_cases > 0)
                            toUncheck = idx;

                        lstLanguages.setItemChecked(idx, true);
                    } else
                        lstLanguages.setItemChecked(idx, lang.getIsSelected());

                    idx++;
                }
            }

            if (num_cases != -1) {
                lstLanguages.setItemChecked(toUncheck, false);
            }

            // A multi-choice ListView toggles the tapped row before calling this listener, so
            // checking the row again keeps it from being cleared: the en row under the resource
            // flag, or the device language unless settingsLanguageUnCheckDefault is set.
            lstLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (getResources().getBoolean(R.bool.forGraco)) {
                        if (languages.get(position).getCode().equals("en"))
                            lstLanguages.setItemChecked(position, true);
                    } else if (!getActivity().getResources().getBoolean(R.bool.settingsLanguageUnCheckDefault)) {
                        if (device_lang.equals(languages.get(position).getCode())) {
                            lstLanguages.setItemChecked(position, true);
                        }
                    }
                }
            });

            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Utility.resetOrientation(getActivity());
                }
            });

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The SparseBooleanArray is keyed by list position, which matches the index in
                    // languages because the adapter lists names in that order.
                    viewListener.onLanguagesSelected(lstLanguages.getCheckedItemPositions());
                }
            });

            builder.show();
        }

    }

    /**
     * Read by bind, which clicks View Lead when the flag is true; a change takes effect only on
     * the next bind.
     */
    public void showLeads(boolean show) {
        showLeads = show;
    }

    public void showConnect() {
        showConnect = true;
    }
}
