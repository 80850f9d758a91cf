/*
 * Holds login screen state: the status message, the accounts offered for selection, stored
 * accounts, content groups and two password-reset flags. Each setter except setPasswordReset
 * stores its value and then dispatches a LoginModel.ChangeEvent named for that field, so a
 * listener that reads the getter sees the new value. setPasswordReset writes the same flag as
 * setIsPasswordReset but sends no event.
 */
package com.valnotix.adr.models;

import android.util.Log;

import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.events.EventDispatcher;
import com.valnotix.adr.events.SimpleEvent;
import com.valnotix.adr.service.apimodels.apiAccount;

import java.util.List;

public class LoginModel extends EventDispatcher
{
    private static final String TAG = "appdataroom";


    /**
     * Event names that listeners compare against. SIGNUP_ISPASSRESET_CHANGED belongs to the
     * after-registration flag, not to isPasswordReset.
     */
    public static class ChangeEvent extends SimpleEvent {
        public static final String LOGIN_ACCOUNTS_CHANGED = "loginAccountsChanged";
        public static final String LOGIN_MESSAGE_CHANGED = "loginMessageChanged";
        public static final String LOGIN_ISPASSRESET_CHANGED = "loginPassResetChanged";
        public static final String LOGIN_DBACCOUNTS_CHANGED = "loginDbAccountsChanged";
        public static final String LOGIN_GROUPS_CHANGED = "loginGroupsChanged";
        public static final String SIGNUP_ISPASSRESET_CHANGED = "signupPassChanged";

        public ChangeEvent(String name) { super(name); }
    }

    /** The login message is the status of login process. */
    private String loginMessage;

    /** The list with {@link apiAccount} objects for selection screen. */
    private List<apiAccount> accounts;

    /** The list with {@link Account} objects from database. */
    private List<Account> dbAccounts;

    /** The list with {@link ContentGroup} objects from database. */
    private List<ContentGroup> contentGroups;

    /* Password reset related fields. */
    /** Indicates is password reset? */
    private boolean isPasswordReset;

    /** Indicates is password reset occurs after
     * registration?*/
    private boolean isPasswordResetFromSignup;

    public void setContentGroups(List<ContentGroup> contentGroups) {

        this.contentGroups = contentGroups;
        notifyChange(ChangeEvent.LOGIN_GROUPS_CHANGED);
    }

    public List<ContentGroup> getContentGroups() {
        return contentGroups;
    }

    public void setDbAccounts(List<Account> dbAccounts) {
        this.dbAccounts = dbAccounts;

        notifyChange(ChangeEvent.LOGIN_DBACCOUNTS_CHANGED);
    }

    public List<Account> getDbAccounts() {
        return this.dbAccounts;
    }

    /**
     * Notifying setter for the reset flag; setPasswordReset below writes the same field without
     * telling listeners.
     */
    public void setIsPasswordReset(boolean isPassReset) {
        isPasswordReset = isPassReset;

        notifyChange(ChangeEvent.LOGIN_ISPASSRESET_CHANGED);
    }

    public boolean isPasswordReset() {
        return isPasswordReset;
    }

    /**
     * Silent counterpart of setIsPasswordReset, so no LOGIN_ISPASSRESET_CHANGED is dispatched.
     */
    public void setPasswordReset(boolean isPasswordReset) {
        this.isPasswordReset = isPasswordReset;
    }

    public boolean isPasswordResetFromSignup() {
        return isPasswordResetFromSignup;
    }

    public void setPasswordResetFromSignup(boolean isPasswordResetFromSignup) {
        this.isPasswordResetFromSignup = isPasswordResetFromSignup;
        notifyChange(ChangeEvent.SIGNUP_ISPASSRESET_CHANGED);
    }

    public String getLoginMessage() {
        return loginMessage;
    }

    /**
     * Logs a fixed line that leaves out the message text, then notifies listeners.
     */
    public void setLoginMessage(String loginMessage) {
        this.loginMessage = loginMessage;
        Log.i(TAG, String.format("LoginModel loginMessage changed"));
        notifyChange(ChangeEvent.LOGIN_MESSAGE_CHANGED);
    }

    public List<apiAccount> getAccounts() {
        return accounts;
    }

    /**
     * Stores the list reference as given; listeners fetch it with getAccounts after
     * LOGIN_ACCOUNTS_CHANGED.
     */
    public void setAccounts(List<apiAccount> accounts) {
        this.accounts = accounts;
         Log.i(TAG, String.format("LoginModel apiAccounts changed"));
        notifyChange(ChangeEvent.LOGIN_ACCOUNTS_CHANGED);
    }

    /**
     * Builds a new event on each call and dispatches it even when the value did not change.
     */
    private void notifyChange(String event) {
        dispatchEvent(new LoginModel.ChangeEvent(event));
    }
}
