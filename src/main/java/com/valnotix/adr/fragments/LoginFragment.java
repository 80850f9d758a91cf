/*
 * Runs a login screen that signs a user in with a username and password, through a single sign-on
 * web page, or by asking for a password reset, and reports each outcome to a
 * LoginFragmentDelegate. onCreateView inflates the main layout and keeps a separate alternate
 * login layout. onViewCreated builds the progress dialog, binds views with fallbacks through
 * bindViews and picks the starting LoginState. Toggle buttons change currentLoginState through
 * transitionToState, which shows or hides fields, and the login button runs loginWasClicked, which
 * acts on that state. The delegate later calls back into showGroupPicker, showTermsAndConditions,
 * the progress methods and authenticationFailed, so setAuthenticationListener must be called
 * before any click reaches it.
 */
package com.valnotix.adr.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;

import com.valnotix.adr.R;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.progressDialoglib.SpotsDialog;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.LoginFragmentDelegate;
import com.valnotix.adr.util.LoginState;
import com.valnotix.adr.util.UIHelper;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.views.ButtonWithFont;
import com.valnotix.adr.views.TextViewWithFont;
import com.tooltip.Tooltip;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Objects;

public class LoginFragment extends Fragment implements View.OnClickListener {

    Button basicLoginButton;
    /**
     * Set only when establishDefaulViewHeirarchy runs, so a non-null value means the credential
     * fields live in the alternate layout; showRegularLogin uses this to open the popup.
     */
    Button backdoorLoginButton;
    Button toggleForgotPassword;
    Button toggleSingleSignOnView;
    /**
     * Created on the first showDefaultLoginPopup call and reused after that, so the alternate view
     * is shown in only one dialog.
     */
    AlertDialog backdoorLoginDialog;
    private Button toggleShowRegisterUser;
    /**
     * Inflated once and kept across view recreation; it supplies fallback fields and is the
     * content of the popup dialog.
     */
    private View backdoorLoginView;
    private Button btnShowPolicies;
    private Tooltip tooltip;

    /**
     * Either the backDoorView element of the main layout or an unattached placeholder; when
     * backDoorLoginEnabled is set, its click listener shows or hides the credential fields.
     */
    View normalPanel;
    EditText userField;
    EditText passwordField;
    View userView;
    View passwordview;
    private TextViewWithFont tvPasswordTitle;

    private LoginFragmentDelegate authenticationListener;
    /**
     * Null until onViewCreated sets it; after that only transitionToState and the normalPanel
     * listener in bindViews change it, and loginWasClicked acts on it.
     */
    private LoginState currentLoginState;
    /**
     * Built in onViewCreated; the show, dismiss and failure methods below expect it to exist
     * already.
     */
    private AlertDialog progressDialog;

    /**
     * Bound only when useCustomLoginFailModal is true; otherwise it stays null and
     * authenticationFailed skips it.
     */
    private RelativeLayout loginFailModal;
    /**
     * Left null when the attached context is not an Activity; showGroupPicker and
     * showTermsAndConditions read it for dialogs and resources.
     */
    private Context context;

    /*
    Keep the context only when it is an Activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity) {
            this.context = context;
        }
    }

    /*
    No work should be done at creation, since this work is done in onViewCreated
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
    Inflate Necessary Views
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflating only once keeps the same alternate view, and any dialog already built around
        // it, when onCreateView runs again.
        if(backdoorLoginView == null){
            // A null parent leaves the view unattached, because it is only searched for fields or
            // placed inside a dialog.
            backdoorLoginView = inflater.inflate(R.layout.backdoor_login, null);
        }

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.login_signin, container, false);
        return view;
    }

    /*
    Bind all views from the inflated view heirarchy inside this fragment elements, null check all
    For views that might not be there and create new ones
    If the login_signin file lacks the login fields, fall back to the backdoor login views
     */
    private void bindViews() throws Exception{
        // These two lookups have no fallback, and basicLoginButton gets a listener below without a
        // null check.
        basicLoginButton = getView().findViewById(R.id.btnLogin);
        toggleShowRegisterUser = getView().findViewById(R.id.btnFlip);
        // NoSuchFieldError comes from an id field that cannot be resolved at runtime; a detached
        // placeholder then takes its place, so later listener and visibility calls act on a view
        // nobody sees.
        try {
            // getValueOrDefault covers the other case, where the id resolves but this layout has
            // no such view.
            toggleSingleSignOnView = getValueOrDefault(getView().findViewById(R.id.backDoor), new Button(getContext()));
        }
        catch(NoSuchFieldError err) {
            toggleSingleSignOnView = new Button(getContext());
        }
        try {
            normalPanel = getValueOrDefault(getView().findViewById(R.id.backDoorView), new View(getContext()));
        }
        catch(NoSuchFieldError err) {
            normalPanel = new Button(getContext());
        }
        try {
            btnShowPolicies = getView().findViewById(R.id.btnShowPolicies);
        }
        catch(NoSuchFieldError err) {
            btnShowPolicies = new Button(getContext());
        }

        // Locals only, because these two links need nothing beyond a click listener.
        TextView legalView;
        TextView privacyView;


        try{
            legalView = getView().findViewById(R.id.tvLegalPrivacyLink);
        }
        catch(NoSuchFieldError err) {
            legalView = new Button(getContext());
        }
        try{
            privacyView = getView().findViewById(R.id.tvPrivacyLink);
        }
        catch(NoSuchFieldError err) {
            privacyView = new Button(getContext());
        }
        try {
            tvPasswordTitle = getView().findViewById(R.id.tvPasswordTitle);
        }
        catch(NoSuchFieldError err) {
            tvPasswordTitle = new TextViewWithFont(getContext());
        }

        // All five lookups share one catch, so if any id fails to resolve,
        // establishDefaulViewHeirarchy rebinds the fields and rows from the alternate layout.
        try {

            userField = getView().findViewById(R.id.editTextUsername);
            passwordField = getView().findViewById(R.id.editTextPassword);
            userView = getValueOrDefault(getView().findViewById(R.id.usernameView), new View(getContext()));
            passwordview = getValueOrDefault(getView().findViewById(R.id.passwordView), new View(getContext()));
            toggleForgotPassword = getView().findViewById(R.id.btnForgotPassword);
        }catch (NoSuchFieldError err) {
            establishDefaulViewHeirarchy();
        }

        //handle case where user field or password fields are null
        if(userField == null || passwordField == null)
            establishDefaulViewHeirarchy();

        // Hints go on whichever fields ended up bound, from the main layout or the alternate one.
        userField.setHint((CharSequence) getResources().getText(R.string.EmailPlaceholder));
        userField.setHintTextColor(getActivity().getColor(R.color.hintTextColor));
        passwordField.setHint((CharSequence) getResources().getText(R.string.PasswordPlaceholder));
        passwordField.setHintTextColor(getActivity().getColor(R.color.hintTextColor));

        // The main login button routes through onClick to loginWasClicked, which acts on the
        // current state.
        basicLoginButton.setOnClickListener(this);

        /*
        Set basic listeners
         */
        //forgotPassword Listener
        if(toggleForgotPassword != null) {
            // Going from regularLogin leads to passwordReset; going from passwordReset or
            // singleSignOn leads back to regularLogin.
            toggleForgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getCurrentLoginState().equals(LoginState.regularLogin))
                        transitionToState(LoginState.passwordReset);
                    else
                        transitionToState(LoginState.regularLogin);
                }
            });
        }



        //SSO Button
        if(toggleSingleSignOnView != null)
            toggleSingleSignOnView.setOnClickListener(new View.OnClickListener() {
                // Going from singleSignOn leads to regularLogin; going from regularLogin or
                // passwordReset leads to singleSignOn.
                @Override
                public void onClick(View v) {
                    if(getCurrentLoginState().equals(LoginState.singleSignOn))
                        transitionToState(LoginState.regularLogin);
                    else
                        transitionToState(LoginState.singleSignOn);
                }
            });

        if(toggleShowRegisterUser != null)
            toggleShowRegisterUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The string value "none" means there is no registration page, so the delegate
                    // handles registration; any other value is loaded as a URL in a dialog
                    // WebView.
                    String url = getResources().getString(R.string.loginRegisterLink);
                    if(!url.equals("none"))
                      showUrlInWebview(getResources().getString(R.string.loginRegisterLink));
                    else
                        authenticationListener.onRegisterUser();
                }
            });

        if(legalView != null) {
            legalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each link shows the text of an assets file, loaded by Utility, in a dialog
                    // that only its button closes.
                    showGenericDialogWithText(getResources().getString(R.string.policies_label), Utility.GetContentsOfAssetsFile("legal.txt"));
                }
            });
        }

        if(privacyView != null) {
            privacyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showGenericDialogWithText(getResources().getString(R.string.privacy_label), Utility.GetContentsOfAssetsFile("privacy.txt"));
                }
            });
        }


        //Help Desk Features on Login Page
        if(getResources().getBoolean(R.bool.useHelpDeskOnLoginPage)) {
            // These views are looked up only when the flag is true, so a layout that sets the flag
            // must contain all three; the modal is opened and closed by visibility alone.
            Button btnHelpDeskPopup = getView().findViewById(R.id.btnHelpDeskPopup);
            Button dismissHelpDesk = getView().findViewById(R.id.dismissHelpDesk);
            RelativeLayout helpDeskModal = getView().findViewById(R.id.helpDeskAlert);

            btnHelpDeskPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    helpDeskModal.setVisibility(View.VISIBLE);
                }
            });

            dismissHelpDesk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    helpDeskModal.setVisibility(View.GONE);
                }
            });
        }

        if(getResources().getBoolean(R.bool.useCustomLoginFailModal)) {
            // Hidden at bind time so that it appears only after authenticationFailed makes it
            // visible.
            loginFailModal = getView().findViewById(R.id.loginFailedModal);
            loginFailModal.setVisibility(View.GONE);

            Button dismiss_button = getView().findViewById(R.id.dismiss_fail_modal);

            dismiss_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginFailModal.setVisibility(View.GONE);
                }
            });
        }

        // With backDoorLoginEnabled, tapping the panel flips the credential fields and switches
        // the state to match: visible fields mean regularLogin, hidden fields mean singleSignOn.
        // showSSO later replaces this listener with one that changes visibility only.
        if(getResources().getBoolean(R.bool.backDoorLoginEnabled)){
            normalPanel.setVisibility(View.VISIBLE);
            normalPanel.setOnClickListener(v -> {
                if(userField.getVisibility() == View.GONE) {
                    passwordField.setVisibility(View.VISIBLE);
                    userField.setVisibility(View.VISIBLE);
                    currentLoginState = LoginState.regularLogin;
                }
                else {
                    passwordField.setVisibility(View.GONE);
                    userField.setVisibility(View.GONE);
                    currentLoginState = LoginState.singleSignOn;
                }
            });
        }



    }

    /**
     * Builds a dialog that can't be cancelled, so only its "Agree" button closes it; agreeing
     * triggers nothing else.
     */
    private void showGenericDialogWithText(String title, String content){
        AlertDialog.Builder termsDialog = new AlertDialog.Builder(getContext());
        termsDialog.setTitle(title);
        termsDialog.setMessage(content)
                .setCancelable(false)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog alert = termsDialog.create();
        alert.show();

    }

    /*
    Represent fallback behavior if the default login_signin view does not have any of the necessary views inside it
     */
    private void establishDefaulViewHeirarchy(){
        // Rebinds the credential fields, the forgot-password button and the username and password
        // rows from the alternate layout; the rows fall back to detached placeholders as in
        // bindViews.
        userField = backdoorLoginView.findViewById(R.id.editTextUsername);
        passwordField = backdoorLoginView.findViewById(R.id.editTextPassword);
        // The alternate layout has its own login button, so it needs its own listener that runs
        // the same loginWasClicked path.
        backdoorLoginButton = backdoorLoginView.findViewById(R.id.externalLogin);
        toggleForgotPassword= backdoorLoginView.findViewById(R.id.btnForgotPassword);
        userView = getValueOrDefault(backdoorLoginView.findViewById(R.id.usernameView), new View(getContext()));
        passwordview = getValueOrDefault(backdoorLoginView.findViewById(R.id.passwordView), new View(getContext()));



        /*
        Prepare backdoor login view
         */

        backdoorLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWasClicked();
            }
        });

    }

    /*
    Handle login clicks in the case of
    1.  single sign on (finish login with webview handle)
    2.  regular login
    3.  password reset
     */

    private void loginWasClicked() {
        // One login button serves all three states, so the action depends on the state set by the
        // toggles or in onViewCreated.
        switch(getCurrentLoginState()){

            case singleSignOn:
                // SSO needs both a non-empty ssoUrl and a network connection; when it can't start,
                // one toast appears for each missing condition, so both show if both fail.
                if(getResources().getString(R.string.ssoUrl).length() > 0 && Utility.isConnected(getContext()))
                    doSSOLogin(getResources().getString(R.string.ssoUrl));
                else {
                    if(getResources().getString(R.string.ssoUrl).length() <= 0)
                        Toast.makeText(getContext(), "No Single Sign On URL provided", Toast.LENGTH_LONG).show();
                    if(!Utility.isConnected(getContext()))
                        Toast.makeText(getContext(), Localizer.Localize(Localizer.Keys.NETWORK_CONNECTION_REQUIRED_MESSAGE), Toast.LENGTH_SHORT).show();
                }

                break;

            case regularLogin:
                // Both fields must be non-empty. The progress dialog opens before the delegate
                // call and stays open until the delegate calls dismissProgressDialog,
                // authenticationFailed or showGroupPicker. For example, user "a" with an empty
                // password shows only "Password Field Empty".
                if(userField.getText().toString().length() > 0 && passwordField.getText().toString().length() > 0) {
                    progressDialog.show();
                    authenticationListener.onLogin(userField.getText().toString(), passwordField.getText().toString());
                }
                else {
                    if(userField.getText().toString().length() <= 0) {
                        Toast.makeText(getContext(), "User Field Empty", Toast.LENGTH_LONG).show();
                    }
                    if(passwordField.getText().toString().length() <= 0) {
                        Toast.makeText(getContext(), "Password Field Empty", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case passwordReset:
                // A reset needs only the username and opens no progress dialog.
                if(userField.getText().toString().length() > 0)
                    authenticationListener.onPasswordReset(userField.getText().toString());
                else
                    Toast.makeText(getContext(), "User Field Empty", Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }

    }

    /*
    Process SSO login with Webview url
     */
    private void doSSOLogin(String url) {
        // The main login button is hidden while the in-layout webView1 shows the sign-on page
        // instead.
        basicLoginButton.setVisibility(View.GONE);
        WebView webView = getView().findViewById(R.id.webView1);

        //clear cookies
        if(getResources().getBoolean(R.bool.clearSSOcookiesOnLaunch)) {
            // When configured, every cookie is removed (no completion callback) and the store is
            // flushed, so the sign-on page starts without cookies from earlier sessions.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }

        webView.setVisibility(View.VISIBLE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Only navigations whose URL begins with the urlStartsWith string are searched for
                // a token; all others pass straight through.
                if (url.startsWith(getResources().getString(R.string.urlStartsWith))) {

                        Uri uri = Uri.parse(url);
                        // Reads "token" first; if its first value is empty or it is absent, the
                        // array-style "token[]" name is tried. For example, "?token=abc" gives
                        // token "abc" and tokens ["abc"].
                        String token = uri.getQueryParameter("token");    //URI Parameter name
                        List<String> tokens = uri.getQueryParameters("token");    //URI Parameter name
                    if(Objects.equals(token, "") || tokens.isEmpty()) {
                        token = uri.getQueryParameter("token[]");    //URI Parameter name
                        tokens = uri.getQueryParameters("token[]");    //URI Parameter name
                    }

                    // Only a non-empty first token completes sign-on: the page is hidden, progress
                    // is shown and the whole list of values goes to the delegate.
                    if(token != null && !token.equals("")) {

                        webView.setVisibility(View.GONE);                     //make sure web view disappears
                        progressDialog.show();

                        authenticationListener.onSingleSignOn(tokens);
                    }

                }
                // Returning false lets the WebView keep loading every URL itself, including the
                // one that carried the token.
                return false;
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {

            }
        });
        // JavaScript is enabled so the sign-on page can run its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        if(url!=null)
            webView.loadUrl(url);


    }
    /**
     * Builds a new WebView and a new dialog on each call; the empty cancel listener means
     * dismissing the dialog just closes it.
     */
    private void showUrlInWebview(String url) {
        WebView webView = new WebView(getContext());

        webView.setVisibility(View.VISIBLE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {


                return false;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        if(url!=null)
            webView.loadUrl(url);

        AlertDialog.Builder registerUserDialog = new AlertDialog.Builder(getContext());
        registerUserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        registerUserDialog.setView(webView);

        AlertDialog registerUser = registerUserDialog.create();
        if(!registerUser.isShowing())
            registerUser.show();


    }
    /*
    Switch to the given login state and show the views belonging to it
     */
    private void transitionToState(LoginState state) {
        // The field is set before the switch because the switch reads the state back through
        // getCurrentLoginState.
        currentLoginState = state;
            switch (getCurrentLoginState()) {

                case singleSignOn:
                    showSSO();
                    break;
                case regularLogin:
                    showRegularLogin();
                    break;
                case passwordReset:
                    showPasswordReset();
                    break;

                default:
                    break;
            }
        }





    /**
     * Hides the password title and row and relabels both buttons, leaving the username row as it
     * was, so the login button now sends a reset.
     */
    private void showPasswordReset() {
        if(tvPasswordTitle != null)
            tvPasswordTitle.setVisibility(View.GONE);
        passwordField.setVisibility(View.GONE);
        passwordview.setVisibility(View.GONE);
        toggleForgotPassword.setText(Localizer.Localize(Localizer.Keys.DismissForgotPasswordButton));
        basicLoginButton.setText(Localizer.Localize(Localizer.Keys.ResetPasswordButton));
    }

    /**
     * Restores every credential row and the panel; in fallback mode the fields sit inside the
     * alternate layout, so the popup is opened to show them.
     */
    private void showRegularLogin() {
        if(tvPasswordTitle != null)
            tvPasswordTitle.setVisibility(View.VISIBLE);
        passwordField.setVisibility(View.VISIBLE);
        passwordview.setVisibility(View.VISIBLE);
        userField.setVisibility(View.VISIBLE);
        userView.setVisibility(View.VISIBLE);
        basicLoginButton.setText(Localizer.Localize(Localizer.Keys.LoginButton));
        if(toggleForgotPassword != null)
            toggleForgotPassword.setText(Localizer.Localize(Localizer.Keys.ForgotPasswordButton));
        normalPanel.setVisibility(View.VISIBLE);
        if(backdoorLoginButton != null)
            showDefaultLoginPopup();

    }

    /**
     * Hides the credential rows and the panel. When backDoorLoginEnabled is set, the panel comes
     * back with a listener that changes visibility only, so the state stays singleSignOn and the
     * login button still starts SSO even while the fields are showing.
     */
    private void showSSO() {
        passwordField.setVisibility(View.GONE);
        passwordview.setVisibility(View.GONE);
        userField.setVisibility(View.GONE);
        userView.setVisibility(View.GONE);
        normalPanel.setVisibility(View.GONE);
        if(getResources().getBoolean(R.bool.backDoorLoginEnabled)){
            normalPanel.setVisibility(View.VISIBLE);
            normalPanel.setOnClickListener(v -> {
                if(userField.getVisibility() == View.GONE) {
                    passwordField.setVisibility(View.VISIBLE);
                    userField.setVisibility(View.VISIBLE);
                }
                else {
                    passwordField.setVisibility(View.GONE);
                    userField.setVisibility(View.GONE);
                }
            });
        }
        basicLoginButton.setText(Localizer.Localize(Localizer.Keys.LoginButton));
    }

    /**
     * A builder is made on each call but used only the first time; after that the stored dialog is
     * reshown. Cancelling it, by back press or an outside tap, switches to single sign-on.
     */
    private void showDefaultLoginPopup() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                transitionToState(LoginState.singleSignOn);
            }
        });
        builder.setView(backdoorLoginView);
        if(backdoorLoginDialog == null)
            backdoorLoginDialog = builder.create();

        if(!backdoorLoginDialog.isShowing())
            backdoorLoginDialog.show();

    }

    /*
    Ideal location to bind views because even if view is instantiated we can provide
    some fallbacks if nothing is actually "connected"
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The progress dialog is built first because the delegate's checkProgressDialogState may
        // ask to show it right away.
        super.onViewCreated(view, savedInstanceState);
        //setup progress dialog programmatically (need context)
        progressDialog =  new SpotsDialog.Builder()
                .setContext(getContext())
                .setTheme(R.style.progressDialogTheme)
                .setCancelable(false)
                .build();

        //let the delegate check whether the progress dialog needs to be shown
        if(authenticationListener != null)
            authenticationListener.checkProgressDialogState();

        // A failed bind is reported with a toast instead of ending the fragment, so the screen can
        // still appear with whatever views were bound.
        try {
            bindViews();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Missing or NULL Necessary View in Heirarchy", Toast.LENGTH_LONG).show();
        }

        // Starts in regularLogin and switches to singleSignOn when ssoUrl is non-empty, unless
        // backDoorLoginEnabled is set and either field is visible. For example, ssoUrl set and
        // backDoorLoginEnabled off gives singleSignOn. The state is set directly, not through
        // transitionToState, so the views keep their layout state.
        currentLoginState = LoginState.regularLogin;

        // use single sign on when a url is set, unless backdoor login fields are visible
        if(getResources().getString(R.string.ssoUrl) != null && getResources().getString(R.string.ssoUrl).length() > 0 && !(getResources().getBoolean(R.bool.backDoorLoginEnabled) && (userField.getVisibility() == View.VISIBLE || passwordField.getVisibility() == View.VISIBLE)))
            currentLoginState = LoginState.singleSignOn;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes any open progress dialog and drops the delegate so that no calls go to it after
        // detach.
        if(progressDialog != null)
            progressDialog.dismiss();
        authenticationListener = null;
    }

    /**
     * Does nothing when useGroupSwitcher is true. Otherwise the list is built right away and the
     * dialog is built on the UI thread, so the delegate may call this from any thread.
     */
    public void showGroupPicker(List<Account> accounts) {



        if(getActivity() != null && !getActivity().getResources().getBoolean(R.bool.useGroupSwitcher)) {
            if(getActivity().getApplicationContext() != null) {
                ListView contentGroupListView = UIHelper.GetGroupPickerView(getActivity().getApplicationContext(), accounts, false);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();

                        // The stored Activity context themes the dialog, because a dialog can't be
                        // shown from the application context used for the list.
                        AlertDialog.Builder adb = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.alertDialogNoBar));

                        adb.setTitle(Localizer.Localize(Localizer.Keys.SELECT_CONTENT_GROUP_TITLE));
                        adb.setView(contentGroupListView);

                        final Dialog dialog = adb.create();
                        // The dialog can't be cancelled, so choosing a row is the only way to
                        // close it; each row's tag holds the ContentGroup passed to the delegate.
                        dialog.setCancelable(false);

                        contentGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialog.dismiss();
                                ContentGroup cg = (ContentGroup)view.getTag();
                                authenticationListener.onGroupChosen(cg);
                            }
                        });



                        dialog.show();

                    }
                });
            }
            else {
                // Reached when the activity exists but reports no application context.
                Toast.makeText(getContext(), "View was detached during registration", Toast.LENGTH_LONG).show();
            }
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void setAuthenticationListener(LoginFragmentDelegate authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    public LoginState getCurrentLoginState() {
        return currentLoginState;
    }

    @Override
    public void onClick(View v) {
        // All login button clicks go through the single state dispatch in loginWasClicked.
        loginWasClicked();
    }

    //this is the manual intensive version of the policies
    public void showTermsAndConditions(){


        // Uses the localized EULA text only when it equals "Terms and condition" exactly;
        // otherwise the text is read line by line from a raw resource.
        String Content_EULA =  Localizer.Localize(Localizer.Keys.EULA_CONTENT);
        int EulaTermsSize = Content_EULA.length();
        int maxLines = 0;

        String eulaTNCText = "";
        if (EulaTermsSize > 0 && "Terms and condition".equals(Content_EULA)) {

            eulaTNCText = Content_EULA;

        }
        else {
            // The policies resource is tried only if UTF-8 decoding is reported as unsupported for
            // the first resource.
            InputStream inputStream = context.getResources().openRawResource(R.raw.app_data_room_license_2);

            BufferedReader in = null;
            try {
                in = new BufferedReader(
                        new InputStreamReader(inputStream, "utf8"));
            } catch (UnsupportedEncodingException e) {
                inputStream = context.getResources().openRawResource(R.raw.policies);
                try {
                    in = new BufferedReader(
                            new InputStreamReader(inputStream, "utf8"));
                } catch (UnsupportedEncodingException ee) {
                    ee.printStackTrace();
                }
            }

            StringBuilder sb = new StringBuilder();
            String line;

            if (in != null) {
                try {
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                        // readLine strips line endings, so each one is added back; maxLines counts
                        // the lines read and stays 0 when the localized text is used.
                        sb.append(System.getProperty("line.separator"));
                        maxLines++;

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closing the reader also closes the stream under it; the stream is closed directly
            // only when no reader was made.
            try {
                if (in != null)
                    in.close();
                else
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            eulaTNCText = sb.toString();
        }

        TextView message = new TextView(context);
        message.setText(eulaTNCText);
        message.setPadding(20, 10, 20, 10);
        // Limiting lines to the counted total fits the text, and the scrolling movement method
        // lets it scroll; web URLs become tappable links.
        message.setMaxLines(maxLines);
        message.setAutoLinkMask(Linkify.WEB_URLS);
        message.setMovementMethod(new ScrollingMovementMethod());

        AlertDialog.Builder termsDialog = new AlertDialog.Builder(context);
        termsDialog.setView(message);
        termsDialog.setTitle(Localizer.Localize(Localizer.Keys.TERMS_CONDITIONS_LABEL));


        // In checkbox mode the custom view replaces the message view, because the builder keeps
        // the last view set, and the dialog has no buttons.
        if(context.getResources().getBoolean(R.bool.showTermsCheckBox)) {

            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(R.layout.checkbox, null);

            ButtonWithFont policyCheckbox = v.findViewById(R.id.policyCheckbox);
            ImageView ivCheckMark = v.findViewById(R.id.checkmark);

            termsDialog.setView(v);

            policyCheckbox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The checkmark appears at once and the delegate hears of acceptance 250 ms
                    // later on the same thread, so the mark is visible before any next step.
                    ivCheckMark.setVisibility(View.VISIBLE);

                    final Handler handle = new Handler();

                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            authenticationListener.onAcceptedTermsAndCondition();
                        }
                    }, 250);
                }
            });

            TextView tvPolicy = v.findViewById(R.id.tvPolicy);
            tvPolicy.setText(eulaTNCText);
            tvPolicy.setMaxLines(maxLines);
            tvPolicy.setPadding(20, 10, 20, 10);
            tvPolicy.setMovementMethod(new ScrollingMovementMethod());

        }
        else {
            // Accepting shows progress, then notifies the delegate on a new background thread; the
            // delegate must return to the UI thread for any view work.
            termsDialog.setPositiveButton(Localizer.Localize(Localizer.Keys.ACCEPT_LABEL), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    progressDialog.show();
                    new Thread(new Runnable() {
                        public void run() {

                            authenticationListener.onAcceptedTermsAndCondition();
                        }
                    }).start();
                }
            });

            // Declining shows a toast and tells the delegate; the dialog closes like any button
            // press.
            termsDialog.setNegativeButton(Localizer.Localize(Localizer.Keys.DECLINE_LABEL), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(context, "You must accept the terms and conditions to proceed.", Toast.LENGTH_LONG).show();
                    authenticationListener.onDeclinedTermsAndConditions();
                }
            });
        }


        termsDialog.show();

    }

    /**
     * The isShowing checks make repeated show or dismiss calls harmless.
     */
    public void showProgressDialog() {
        if(!progressDialog.isShowing())
            progressDialog.show();
    }

    public void dismissProgressDialog() {
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Closes the progress dialog and, when the custom modal was bound, shows it until its dismiss
     * button hides it.
     */
    public void authenticationFailed() {
        if(progressDialog.isShowing())
            progressDialog.dismiss();

        if(loginFailModal != null)
            loginFailModal.setVisibility(View.VISIBLE);
    }

    /*
    A Simple helper function which takes an object and a default value. If the actual object is null the default is returned otherwise object is
    returned.
     */
    public static <T> T getValueOrDefault(T obj, T defaultValObj) {
        // For example, a null lookup result with a new View as default returns that View, so
        // callers never keep null.
        return obj == null ? defaultValObj : obj;
    }

}
