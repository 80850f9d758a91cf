/*
 * Decides at launch whether a stored session can go straight to the home screen; otherwise it
 * hosts the login, registration and group-picker fragments in one placeholder and serves as their
 * callback target and as the delegate of AuthenticationHelper. A login or registration request
 * goes from a fragment to the helper, which reports back through userAuthenticationComplete or
 * userAuthenticationFailed. After the optional terms step, finishUserLogin picks the next screen.
 * Choosing a group writes the choice into the Account and the Session held by DatabaseManager,
 * then starts SyncActivity. DatabaseManager.init must run before any DatabaseManager.getInstance
 * call in onCreate.
 */
package com.valnotix.adr.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.distribute.Distribute;
import com.valnotix.adr.R;
import com.valnotix.adr.adapters.GroupTileAdapter;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.fragments.LoginFragment;
import com.valnotix.adr.fragments.RegistrationFragment;
import com.valnotix.adr.fragments.RegistrationFragmentDelegate;
import com.valnotix.adr.fragments.SplitPanelFragment;
import com.valnotix.adr.models.SplitPanelModel;
import com.valnotix.adr.service.ServiceHelper;
import com.valnotix.adr.service.interfaces.IPostDeviceDelegate;
import com.valnotix.adr.service.response.PostDeviceResponse;
import com.valnotix.adr.util.AccountAuthenticateDelegate;
import com.valnotix.adr.util.AppCenterUpdateListener;
import com.valnotix.adr.util.AuthenticationHelper;
import com.valnotix.adr.util.CrashManagerHandler;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.LoginFragmentDelegate;
import com.valnotix.adr.util.PreferencesHelper;
import com.valnotix.adr.util.RegisterUser;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.MediaMenuItems;
import com.valnotix.adr.widgets.ContentGroupClickListener;

import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

public class AuthenticationActivity extends AppCompatActivity implements LoginFragmentDelegate, AccountAuthenticateDelegate, RegistrationFragmentDelegate, ContentGroupClickListener, IPostDeviceDelegate {
    /**
     * Log tag used only when reporting the outcome of the device registration post.
     */
    private static final String TAG = "appdataroom";
    LoginFragment loginView;
    RegistrationFragment registrationView;
    Context ctx;
    /**
     * Built with this activity as both context and delegate, so its results come back through
     * userAuthenticationComplete, userAuthenticationFailed and the two password reset callbacks.
     */
    AuthenticationHelper validater;
    /**
     * Passed as the request code when opening the downloadable categories screen; onActivityResult
     * compares the returned result code, not the request code, against this value of 12.
     */
    public int DownloadContent = 12;
    /**
     * Set when registration switches back to the login fragment, so that checkProgressDialogState
     * can tell the login fragment to show its progress dialog once it is displayed.
     */
    private boolean showProgressDialog = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        this.validater = new AuthenticationHelper(this, this);
        // Has to come before the session checks below, which read through
        // DatabaseManager.getInstance().
        DatabaseManager.init(this);

        applyCrashListener();
        if (getResources().getBoolean(R.bool.forceLoginActivityPortrait)) {
            setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

        View loginLayout = View.inflate(this, R.layout.login_fragment, null);
        setContentView(loginLayout);

        // Clear the selected group and log out after an upgrade restart
        if (PreferencesHelper.GetBooleanPreference("temporaryUpgradeRestart", false)) {
            PreferencesHelper.SaveBooleanPreference("temporaryUpgradeRestart", false);
            Session session = DatabaseManager.getInstance().getSession();
            if (session.getSelectedAccount() != null) {
                session.getSelectedAccount().setSelectedContentGroup(null);
            }
            session.setLoggedIn(false);
            DatabaseManager.getInstance().updateSession(session);
        }

        if (userIsAlreadyLoggedIn()) {
            if (getResources().getBoolean(R.bool.enableNotifications)) {
                ServiceHelper.PostDevice(this, this);
            }
            Intent i = new Intent(this, HomeActivity.class);
            // Extras are copied only for a launch from a notification or with a url, so
            // HomeActivity can act on them; other launches start home with no extras.
            if(getIntent() != null) {
                Bundle extras = getIntent().getExtras();
                //notification started app
                if ((getIntent().hasExtra("notification") || getIntent().hasExtra("url")) && extras != null) {
                    i.putExtras(extras);
                }
            }
            startActivity(i);
            // Finished so that going back from the home screen does not return to this screen.
            finish();
        } else {
            // On recreation the fragment fields start as null and no fragment is added here;
            // onResume creates them and puts the login fragment back.
            if (savedInstanceState == null) {
                loginView = new LoginFragment();
                loginView.setAuthenticationListener(this);
                registrationView = new RegistrationFragment();
                registrationView.setAuthenticationListener(this);

                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();

                transaction.replace(R.id.fragment_placeholder, loginView, "LOGIN").commit();
            }

            //apps started this activity
            if(getIntent() != null && getIntent().getStringExtra("url") != null){
                //user is not logged in and app was started
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Not logged in but launched with a url: the url is opened through a generic
                // ACTION_VIEW intent, and this screen stays underneath it.
                intent.setData(Uri.parse(getIntent().getStringExtra("url")));
                startActivity(intent);
            }
        }

    }

    private boolean userIsAlreadyLoggedIn() {
        DatabaseManager database = DatabaseManager.getInstance();
        Session session = database.getSession();

        // All four conditions must hold. A session marked logged in that has no selected account,
        // or no selected group on that account, still goes through login.
        return session != null && session.getLoggedIn() && session.getSelectedAccount() != null && session.getSelectedAccount().getSelectedContentGroup() != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after every resume, including the first one after onCreate, so the placeholder
        // always returns to the login fragment. This includes coming back from registration or
        // from the downloadable categories screen.
        if(loginView == null) {
            loginView = new LoginFragment();
        }
        if(registrationView == null) {
            registrationView = new RegistrationFragment();
        }
        loginView.setAuthenticationListener(this);
        registrationView.setAuthenticationListener(this);



        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.replace(R.id.fragment_placeholder, loginView, "LOGIN").commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Detaching and attaching the same instance makes the fragment rebuild its view for the
        // new configuration while keeping its fields.
        if (loginView != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.detach(loginView);
            transaction.attach(loginView);
            transaction.commit();
        }
    }

    @Override
    public void onLogin(String username, String password) {
        // Connectivity is checked before the helper is called; with no network the login
        // fragment's progress dialog is dismissed and no request is made.
        if (!Utility.isConnected(ctx)) {
            loginView.dismissProgressDialog();
            Toast.makeText(ctx, "No network connection available, unable to display website", Toast.LENGTH_SHORT).show();
            return;
        }
        this.validater.authenticate(username, password);
    }

    @Override
    public void onPasswordReset(String email) {
        this.validater.resetPassword(email);
    }

    @Override
    public void onRegisterUser() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The registration fragment replaces the login fragment in the same placeholder;
        // switchToLogin reverses this.
        transaction.replace(R.id.fragment_placeholder, registrationView, "REGISTRATION").commit();
    }

    @Override
    public void onGroupChosen(ContentGroup selectedContentGroup) {
        DatabaseManager db = DatabaseManager.getInstance();
        // The account is loaded again by id rather than used from the group object. The changes
        // are made in a fixed order: every sub-category of the group is flagged for download, the
        // group is marked as user-selected, the account records it, and then the session takes
        // that account and its access token.
        Account account = db.getAccount(selectedContentGroup.getAccount().getId());
        db.setAllContentGroupSubCategoriesDownloadFlag(selectedContentGroup.getId(), true);
        selectedContentGroup.setUserSelectedGroup(true);
        db.updateContentGroup(selectedContentGroup);

        Session session = DatabaseManager.getInstance().getSession();
        account.setSelectedContentGroup(selectedContentGroup);
        db.updateAccount(account);

        session.setSelectedAccount(account);
        session.setPlainAccessToken(account.getPlainAccessToken());
        DatabaseManager.getInstance().updateSession(session);

        // The device is registered only when notifications are enabled; the outcome only reaches
        // PostDeviceComplete, and the sync is started either way.
        if (getResources().getBoolean(R.bool.enableNotifications)) {
            ServiceHelper.PostDevice(this, this);
        }

        Intent i = new Intent(getApplicationContext(), SyncActivity.class);
        i.putExtra("contentGroupId", selectedContentGroup.getId());
        // Opened by a link's screen: the sync gets the link (incURL, data) and this screen's reply target, so its result 4 reaches that screen.
        i.putExtra("incURL", getIntent().getBooleanExtra("incURL", false)).setData(getIntent().getData()).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(i);
        finish();
    }

    @Override
    public void onSingleSignOn(List<String> value) {
        // An empty list is ignored, so nothing happens and no failure is reported.
        if (value.size() > 0) {
            this.validater.authenticate(value);
        }
    }

    @Override
    public void onAcceptedTermsAndCondition() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Saving acceptance means userAuthenticationComplete skips the terms step on later
                // logins.
                PreferencesHelper.SaveBooleanPreference(getResources().getString(R.string.termandcondition_pref_key), true);
                finishUserLogin();
            }
        });

    }

    @Override
    public void onDeclinedTermsAndConditions() {
        loginView.showTermsAndConditions();
    }

    @Override
    public void checkProgressDialogState() {
        if (showProgressDialog) {
            loginView.showProgressDialog();
        }
    }

    @Override
    public void userAuthenticationComplete() {
        // The fragment's dialog is dismissed at once; the decision runs inside runOnUiThread,
        // whichever thread the helper calls from.
        loginView.setAuthenticationListener(this);
        loginView.dismissProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Terms are shown only when policies are enabled and not yet accepted; declining
                // shows them again, and accepting leads to finishUserLogin.
                if (getResources().getBoolean(R.bool.showPoliciesOnLogin)) {
                    if (!PreferencesHelper.GetBooleanPreference(getResources().getString(R.string.termandcondition_pref_key), false)) {
                        loginView.showTermsAndConditions();
                    } else {
                        finishUserLogin();
                    }
                } else {
                    finishUserLogin();
                }
            }
        });
    }

    /**
     * The branches are tested in order and only the first match runs, so a returning account's
     * data takes precedence over the downloadable categories screen and the group picker.
     */
    private void finishUserLogin() {
        // No content groups after login counts as a failure: an error is shown, the database file
        // is deleted and reinitialised, and this activity is relaunched. Exceptions are only
        // printed.
        if (DatabaseManager.getInstance().getContentGroups() == null) {
            userAuthenticationFailed("Authentication Failed", "");
            try {
                this.getApplicationContext().deleteDatabase("moduscommunicateDB" + ".sqlite");
                DatabaseManager.init(this);

                Intent myIntent = new Intent(this.getApplicationContext(), AuthenticationActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                this.startActivity(myIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (selectedAccountDataPersistsWithNewUser() && DatabaseManager.getInstance().getDownloadedContentGroup() != null) {
            Session session = DatabaseManager.getInstance().getSession();
            session.setLoggedIn(true);
            Account account = DatabaseManager.getInstance().getAccount(DatabaseManager.getInstance().getSession().getSelectedAccount().getId());
            account.setSelectedContentGroup(DatabaseManager.getInstance().getDownloadedContentGroup());

            session.setSelectedAccount(account);
            session.setPlainAccessToken(account.getPlainAccessToken());
            DatabaseManager.getInstance().updateSession(session);

            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        } else if (shouldShowDownloadableCategories()) {
            // The outcome arrives in onActivityResult.
            startActivityForResult(new Intent(getApplicationContext(), DownloadableCategoriesSelectionActivity.class), DownloadContent);
        } else if (DatabaseManager.getInstance().getContentGroups().size() == 1) {
            onGroupChosen(DatabaseManager.getInstance().getContentGroups().get(0));
        } else {
            runOnUiThread(() -> {
                if (getResources().getBoolean(R.bool.useGroupSwitcher)) {
                    showPicker();
                } else {
                    // The accounts are read on a new background thread, which then hands them to
                    // the login fragment's picker.
                    new Thread(() -> loginView.showGroupPicker(DatabaseManager.getInstance().getAccounts())).start();
                }
            });
        }
    }

    @Override
    public void userAuthenticationFailed(final String title, String description) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginView.dismissProgressDialog();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
                dialogBuilder.setMessage(title);
                dialogBuilder.setCancelable(false).setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alert = dialogBuilder.create();
                alert.show();
                loginView.authenticationFailed();
            }
        });
    }

    @Override
    public void passwordResetSuccess(String title, String description) {
        Toast.makeText(ctx, "Password Reset Success", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void passwordResetFailed(String title, String description) {
        Toast.makeText(ctx, "Password Reset Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only when the returned result code is 12. The sync then gets -1 instead of a group
        // id, and this activity is not finished, so it stays below the sync screen.
        if (resultCode == DownloadContent) {
            if (getResources().getBoolean(R.bool.enableNotifications)) {
                ServiceHelper.PostDevice(this, this);
            }

            Intent i = new Intent(getApplicationContext(), SyncActivity.class);
            i.putExtra("contentGroupId", -1);
            startActivity(i);
        }
    }
    /**
     * Returns true if any stored account has the flag set; otherwise the settings value decides.
     * This is also the case when there are no accounts.
     */
    private boolean shouldShowDownloadableCategories() {
        boolean shouldShow = false;

        for (Account account : DatabaseManager.getInstance().getAccounts()) {
            if (account.isDownloadableCategories()) {
                shouldShow = true;
                break;
            }
        }
        if (!shouldShow) {
            // Check the settings file as well
            shouldShow = SettingsManager.Companion.boolForKey(SettingsManager.Keys.isDownloadableCategories);
        }
        return shouldShow;
    }
    /**
     * Returns true only when the session's previous account matches a current account by both id
     * and user id, and at least one parent group of the chosen categories exists. It may also
     * update the session. For example, with no selected group and one parent group, that group is
     * selected, the session is marked logged in, and the method returns true. With zero parent
     * groups it returns false and nothing changes.
     */
    private boolean selectedAccountDataPersistsWithNewUser() {
        boolean selectedAccountDataPersists = false;
        Account previousSelectedAccount = DatabaseManager.getInstance().getSession().getSelectedAccount();
        if (previousSelectedAccount != null) {
            // The check runs only if categories are downloadable or the previous account already
            // has a selected group.
            if (shouldShowDownloadableCategories() || previousSelectedAccount.getSelectedContentGroup() != null) {
                List<Account> accounts = DatabaseManager.getInstance().getAccounts();
                for (Account account : accounts) {
                    if (account.getId().equals(previousSelectedAccount.getId()) && account.getUser_id().equals(previousSelectedAccount.getUser_id())) {
                        List<ContentGroup> parentGroups = DatabaseManager.getInstance().getParentGroupsOfChosenCategories();
                        if (DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup() == null && parentGroups.size() == 1) {
                            Session session = DatabaseManager.getInstance().getSession();
                            session.setLoggedIn(true);
                            Account selectedAccount = DatabaseManager.getInstance().getAccount(DatabaseManager.getInstance().getSession().getSelectedAccount().getId());
                            selectedAccount.setSelectedContentGroup(parentGroups.get(0));

                            session.setSelectedAccount(selectedAccount);
                            session.setPlainAccessToken(selectedAccount.getPlainAccessToken());
                            DatabaseManager.getInstance().updateSession(session);
                        }
                        if (parentGroups.size() > 0) {
                            selectedAccountDataPersists = true;
                        }
                        // Stops at the first account that matches.
                        break;
                    }
                }
            }
        }
        return selectedAccountDataPersists;
    }

    private void showPicker() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager manager = AuthenticationActivity.this.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();

                transaction.replace(R.id.fragment_placeholder, getGroupFragment(), "GROUPSWITCHER").commit();
            }
        });
    }

    private SplitPanelFragment getGroupFragment(){
        // The header theme comes from the first account, so at least one account must exist.
        SplitPanelModel model = new SplitPanelModel(Localizer.Localize(Localizer.Keys.CONTENT_SWITCHER_TITLE), DatabaseManager.getInstance().getAccounts().get(0).getTheme());
        model.setShowHeaderPlus(true);
        model.addExcludedMediaMenuItem(MediaMenuItems.Send);
        model.addExcludedMediaMenuItem(MediaMenuItems.Delete);
        model.setHideBackButton(true);
        // The grid shows every content group in place of the fragment's usual items.
        model.setOverrideGridAdapter(new GroupTileAdapter(DatabaseManager.getInstance().getContentGroups(), this, this, false));
        model.setPlaceholderHtml(Localizer.Localize(Localizer.Keys.EmptyCategoryPlaceholderHtml));

        SplitPanelFragment frag = new SplitPanelFragment();
        frag.setModel(model);
        return frag;
    }

    @Override
    public void onRegisterUser(RegisterUser registerUser) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getResources().getBoolean(R.bool.switchToLoginPostRegister)) {
                    AuthenticationActivity.this.switchToLogin();
                    showProgressDialog = true;
                } else {
                    loginView.showProgressDialog();
                }
            }
        });
        this.validater.register(registerUser);
    }

    @Override
    public void switchToLogin() {
        loginView.setAuthenticationListener(this);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_placeholder, loginView, "LOGIN").commit();
    }

    /**
     * Group picks from the group switcher fragment land here and take the same path as any other
     * group choice.
     */
    @Override
    public void onContentSelected(ContentGroup contentGroup) {
        this.onGroupChosen(contentGroup);
    }


    /**
     * A crash handler is registered only when a hockeyapp key is set. App Center starts with
     * analytics and crashes whenever its secret is set, and adds Distribute only when updates are
     * enabled and the beta secret is not used. The hockeyapp update manager registers only when
     * there is no App Center secret and the release flag is on.
     */
    private void applyCrashListener() {
        // If you have any setting for the crash listener, configure here
        if (getResources().getString(R.string.hockeyapp).length() > 0) {
            CrashManager.register(this,
                    getResources().getString(R.string.hockeyapp), new CrashManagerHandler(this, ""));
        }
        if (getResources().getString(R.string.appCenterSecret).length() > 0) {
            boolean update = SettingsManager.Companion.boolForKey(SettingsManager.Keys.appCenterUpdate);
            if (update) {
                Distribute.setListener(new AppCenterUpdateListener());
                if (SettingsManager.Companion.boolForKey(SettingsManager.Keys.useAppCenterBetaSecret)) {
                    AppCenter.start(getApplication(), getResources().getString(R.string.appCenterBetaSecret),
                            Analytics.class, Crashes.class);
                } else {
                    AppCenter.start(getApplication(), getResources().getString(R.string.appCenterSecret),
                            Analytics.class, Crashes.class, Distribute.class);
                }
            } else {
                AppCenter.start(getApplication(), getResources().getString(R.string.appCenterSecret),
                        Analytics.class, Crashes.class);
            }
        } else if (getResources().getBoolean(R.bool.isHockeyAppRelease)) {
            UpdateManager.register(this, getResources().getString(R.string.hockeyapp));
        }
    }

    @Override
    public void PostDeviceComplete(PostDeviceResponse response, String message) {
        if (response.Success) {
            Log.d(TAG, " response: " + response.responseMessage);
        } else {
            Log.d(TAG, " response: " + response.errorMessage);
        }
    }

    // do nothing.  We want to prompt the user to log in
    @Override
    public void onBackPressed() {

    }
}
