/*
 * Stores per-device login state as an ORMLite record: the access token, expiry dates, selected
 * account, language and alias, the device identifier, push token and counters. Several getters
 * fill in a missing value on first read and write the record back through
 * DatabaseManager.updateSession, so a plain-looking read can cause a database write. The access
 * token and device identifier each have a raw accessor pair and a "plain" pair that goes through
 * EncryptionHelper, and both pairs use the same field. getTheme and getPlainAccessToken take their
 * results from the selected Account rather than from fields of this class.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.util.EncryptionHelper;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.Utility;

import java.util.Date;

@DatabaseTable
public class Session {
    /**
     * Primary key that ORMLite assigns on insert, so a new Session has id 0 until it is first
     * created in the database.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String accessToken;

    @DatabaseField
    private Date expiration;

    @DatabaseField
    private int expiresIn;

    @DatabaseField
    private Date offlineExpiration;

    @DatabaseField
    private String scope;

    /**
     * Stored as the Account's foreign key; foreignAutoRefresh makes ORMLite load the full Account
     * whenever the session is read, which getTheme and getPlainAccessToken depend on.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Account selectedAccount;

    @DatabaseField
    private Boolean isLoggedIn;

    @DatabaseField
    private String deviceIdentifier;

    @DatabaseField
    private String fcmDeviceToken;

    @DatabaseField
    private long timeMessageOfTheDayShownLast;

    @DatabaseField
    private String selectedAlias;

    /**
     * getDownloadRunning reports a null here as false, so callers never receive null from it.
     */
    @DatabaseField
    private Boolean isDownloadRunning = false;

    /**
     * The column default matches the Java initializer, so incrementFollowUpCount can unbox this
     * value for both new and loaded sessions.
     */
    @DatabaseField(defaultValue = "0")
    private Integer followUpCount = 0;

    @DatabaseField
    private Integer tokenCount;

    @DatabaseField(defaultValue = "0")
    private Integer aliasTagId = 0;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Language selectedLanguage;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Writes the encrypted form into the same field that setAccessToken writes raw, so the stored
     * value depends on which setter ran last.
     */
    public void setPlainAccessToken(String accessToken) {
        this.accessToken = EncryptionHelper.encryptToken(accessToken);
    }

    /**
     * Does not read this session's accessToken field; it returns the selected account's decrypted
     * token. If no account is selected and DatabaseManager has at least one account, the first
     * account is selected and saved before the token is read.
     */
    public String getPlainAccessToken() {

        if(selectedAccount == null && DatabaseManager.getInstance().getAccounts() != null && DatabaseManager.getInstance().getAccounts().size() > 0 ) {
            selectedAccount = DatabaseManager.getInstance().getAccounts().get(0);

            // Saving here means later loads already have the account, so the fallback runs only
            // once.
            DatabaseManager.getInstance().updateSession(this);
        }

        return selectedAccount.getPlainAccessToken();
    }

    public Date getExpiration() {
        return expiration;
    }

    public void setExpiration(Date expiration) {
        this.expiration = expiration;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public Date getOfflineExpiration() {
        return offlineExpiration;
    }

    public void setOfflineExpiration(Date offlineExpiration) {
        this.offlineExpiration = offlineExpiration;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * Precedence: the selected content group's theme when the group and its theme are both
     * non-null, otherwise the account's own theme, and null when no account is selected.
     */
    public Theme getTheme() {
        if (getSelectedAccount() == null) return null;
        if (getSelectedAccount().getSelectedContentGroup() != null && getSelectedAccount().getSelectedContentGroup().getTheme() != null) {
            return getSelectedAccount().getSelectedContentGroup().getTheme();
        }
        return getSelectedAccount().getTheme();
    }

    public Account getSelectedAccount() {
        return selectedAccount;
    }

    public void setSelectedAccount(Account selectedAccount) {
        this.selectedAccount = selectedAccount;
    }

    /**
     * On first use a language is chosen by Utility.findBestLanguagedForSelection and saved; if
     * that returns null, every call repeats the lookup and the save.
     */
    public Language getSelectedLanguage() {

        if(selectedLanguage == null) {
            selectedLanguage = Utility.findBestLanguagedForSelection();
            DatabaseManager.getInstance().updateSession(this);
        }

        return selectedLanguage;
    }

    public void setSelectedLanguage(Language selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

    public Boolean getLoggedIn() {
        return isLoggedIn;
    }

    public void setLoggedIn(Boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    /**
     * Returns the stored value as is. Callers should check whether it is encrypted.
     *
     * @return The deviceIdentifier, encrypted if it was set through {@link #setPlainDeviceIdentifier(String)}, otherwise raw
     */
    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    /**
     * Encrypts prior to storing. Callers should use {@link #getPlainDeviceIdentifier()}
     *
     * @param deviceIdentifier The raw device identifier
     */
    public void setPlainDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = EncryptionHelper.encryptToken(deviceIdentifier);
    }

    /**
     * Decrypts prior to returning. Callers should use {@link #setPlainDeviceIdentifier(String)}
     *
     * @return the raw deviceIdentifier, or an empty string if none is set
     */
    public String getPlainDeviceIdentifier() {
        return deviceIdentifier != null ? EncryptionHelper.decryptToken(deviceIdentifier) : "";
    }

    public Boolean getDownloadRunning() {
        if (isDownloadRunning == null) {
            return false;
        }
        return isDownloadRunning;
    }

    public void setDownloadRunning(Boolean isDownloadRunning) {
        this.isDownloadRunning = isDownloadRunning;
    }


    /**
     * Has no column; every call reads the current value from SettingsManager under the
     * isDownloadableCategories key.
     */
    public boolean isDownloadableCategories() {
        return SettingsManager.Companion.boolForKey(SettingsManager.Keys.isDownloadableCategories);
    }

    public Integer getFollowUpCount() {
        return followUpCount;
    }

    public void setFollowUpCount(Integer followUpCount) {
        this.followUpCount = followUpCount;
    }

    /**
     * Saves at once, so callers need no separate updateSession; for example, a count of 2 becomes
     * 3 both in memory and in the stored row.
     */
    public void incrementFollowUpCount() {
        this.followUpCount++;
        DatabaseManager.getInstance().updateSession(this);
    }

    public Integer getTokenCount() {
        return tokenCount;
    }

    public void setTokenCount(Integer tokenCount) {
        this.tokenCount = tokenCount;
    }

    public String getFcmDeviceToken() {
        return fcmDeviceToken;
    }

    public void setFcmDeviceToken(String fcmDeviceToken) {
        this.fcmDeviceToken = fcmDeviceToken;
    }


    /**
     * A value of 0 means no tag has been resolved for the selected alias; getSelectedAlias retries
     * the lookup while it is 0.
     */
    public Integer getAlias_tag_id() {
        return aliasTagId;
    }

    public void setAlias_tag_id(Integer id) {
        this.aliasTagId = id;
    }

    public Long getTimeMessageOfTheDayShownLast() {
        return this.timeMessageOfTheDayShownLast;
    }

    public void setTimeMessageOfTheDayShownLast(Long time) {
        this.timeMessageOfTheDayShownLast = time;
    }

    /**
     * When no tag contains the alias, the id stays 0 and nothing is saved, so the lookup runs
     * again on every call.
     */
    public String getSelectedAlias() {
        // Resolve and persist the alias tag id when an alias is set but its tag is not known yet.
        if (selectedAlias != null && selectedAlias.length() > 0 && getAlias_tag_id() == 0) {
            Tag tag =  DatabaseManager.getInstance().getTagThatContainAlias(selectedAlias);

            if (tag != null) {
                // The tag's id is narrowed to int with a cast before it is stored.
                setAlias_tag_id((int)tag.getId());
                DatabaseManager.getInstance().updateSession(this);
            }
        }
        return this.selectedAlias;
    }

    /**
     * Resolves the tag at once but does not save; the caller must call updateSession. An alias
     * with no matching tag resets the id to 0, which getSelectedAlias treats as unresolved.
     */
    public void setSelectedAlias(String selectedAlias) {

        Tag tag =  DatabaseManager.getInstance().getTagThatContainAlias(selectedAlias);

        if (tag != null) {
            setAlias_tag_id((int)tag.getId());
        } else {
            setAlias_tag_id(0);
        }
        this.selectedAlias = selectedAlias;
    }

}
