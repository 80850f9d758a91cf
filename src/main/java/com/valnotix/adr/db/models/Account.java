/*
 * Holds one account's persisted profile, branding, integration tokens, feature flags and settings
 * as an ORMLite row. Most members are plain accessors. A few reach into the DatabaseManager
 * singleton: the selected content group falls back to the first downloaded group, and the theme
 * getters combine the selected group's theme with a theme stored per account id. The access token
 * is kept encoded through EncryptionHelper. Some getters write to fields as a side effect, so
 * reading an account before saving it can change what gets stored.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.util.EncryptionHelper;

import java.util.Collection;
import java.util.HashMap;

public class Account {

    /**
     * Declared with id = true rather than generatedId, so ORMLite does not assign it and it has to
     * be set before the row is created.
     */
    @DatabaseField(id = true)
    private Integer id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String first_name;

    @DatabaseField
    private String last_name;

    @DatabaseField
    private String subdomain;

    @DatabaseField
    private String tracking_id;

    @DatabaseField
    private String flurry_id;

    @DatabaseField
    private String theme_color;

    @DatabaseField
    private String theme_logo;

    @DatabaseField
    private String theme_copy;

    @DatabaseField
    private String theme_image;

    @DatabaseField
    private String logo_login;

    @DatabaseField
    private String logo_header;

    /**
     * With foreignAutoRefresh, only the referenced row's id is stored in this column, and loading
     * an account runs extra queries to fill in the referenced objects.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private ContentGroup selectedContentGroup;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private FileRecord headerLogoFile;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private FileRecord themeImageFile;

    @DatabaseField
    private boolean selectable;

    /**
     * An eager foreign collection, so ORMLite loads every ContentGroup pointing at this account
     * when the account is queried, sorted by the name column.
     */
    @ForeignCollectionField(eager = true, orderColumnName = "name")
    private ForeignCollection<ContentGroup> contentGroups;

    /**
     * Holds the value produced by EncryptionHelper.encryptToken when set through
     * setPlainAccessToken; setAccessToken stores its argument unchanged.
     */
    @DatabaseField
    private String accessToken;

    @DatabaseField
    private String salesforceToken;

    @DatabaseField
    private String salesforceRefreshToken;

    @DatabaseField
    private String salesforceInstanceUrl;

    /**
     * Nullable on purpose: getUser_id turns null into 1 on read.
     */
    @DatabaseField
    private Integer user_id;

    @DatabaseField
    private Integer formsEnabled;

    @DatabaseField
    private Integer annotationsEnabled;

    @DatabaseField
    private String bccAddress;

    @DatabaseField
    private Integer role_id;

    /**
     * Not marked eager, so ORMLite loads this collection lazily and each iteration queries the
     * database again.
     */
    @ForeignCollectionField
    private Collection<Region> regions;

    @DatabaseField
    private String email;

    @DatabaseField
    private String feedbackURL;

    @DatabaseField
    private String feedBackMediaId;

    @DatabaseField
    private String feedBackFormURL;

    @DatabaseField
    private String feedbackTo;

    @DatabaseField
    private String feedBackSubject;

    @DatabaseField
    private boolean enableGoogleAnalytics;

    //Last time accountInfo was refreshed
    @DatabaseField
    private long lastUpdate;

    //Last time user got a warning
    @DatabaseField
    private long timeLastWarned;

    //Time to wait between warnings
    @DatabaseField
    private long delayForWarningMessage;

    @DatabaseField
    private boolean useLegacyLayout;

    /**
     * Stored as one serialized blob, so every value put in the map must be Serializable. Changes
     * made inside the map are written only when the whole account is updated.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private HashMap<String, Object> accountSettings;

    @DatabaseField
    private boolean isDownloadableCategories;

    @DatabaseField
    private boolean showOnlyConventionsForInternalGroups;

    @DatabaseField
    private boolean useCountryCodeAbbreviations;

    @DatabaseField
    private String profile_url;

    @DatabaseField
    private String zip_code;

    @DatabaseField
    private String dealer_phone_number;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return first_name;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public String getSubdomain() {
        return subdomain;
    }

    public void setSubdomain(String subdomain) {
        this.subdomain = subdomain;
    }

    public String getTracking_id() {
        return tracking_id;
    }

    public void setTracking_id(String tracking_id) {
        this.tracking_id = tracking_id;
    }

    public String getFlurry_id() {
        return flurry_id;
    }

    public void setFlurry_id(String flurry_id) {
        this.flurry_id = flurry_id;
    }

    public String getTheme_color() {
        return theme_color;
    }

    public void setTheme_color(String theme_color) {
        this.theme_color = theme_color;
    }

    public String getTheme_logo() {
        return theme_logo;
    }

    public void setTheme_logo(String theme_logo) {
        this.theme_logo = theme_logo;
    }

    public String getTheme_copy() {
        return theme_copy;
    }

    public void setTheme_copy(String theme_copy) {
        this.theme_copy = theme_copy;
    }

    public String getTheme_image() {
        return theme_image;
    }

    public void setTheme_image(String theme_image) {
        this.theme_image = theme_image;
    }

    public String getLogo_login() {
        return logo_login;
    }

    public void setLogo_login(String logo_login) {
        this.logo_login = logo_login;
    }

	public String getLogo_header() {
		return logo_header;
	}

	public void setLogo_header(String logo_header) {
		this.logo_header = logo_header;
	}

	// Falls back to the first downloaded content group when none is selected
	public ContentGroup getSelectedContentGroup() {
        // Reads from the database only while the field is null. The fallback group is then cached
        // in the field, so later calls skip the query, but it is persisted only if this account is
        // saved afterwards.
        if (selectedContentGroup == null) {
            try {
                // get(0) on an empty downloaded-group list throws IndexOutOfBoundsException, and
                // the catch turns that into a null result instead of an error.
                selectedContentGroup = DatabaseManager.getInstance()
                        .getDownloadedContentGroups()
                        .get(0);
            } catch (IndexOutOfBoundsException e) {
                selectedContentGroup = null;
            }
        }
        return selectedContentGroup;
    }

    public void setSelectedContentGroup(ContentGroup selectedContentGroup) {
        // A null argument is ignored, so the selection cannot be cleared through this setter; once
        // set, it only changes to another non-null group.
        if (selectedContentGroup != null) {
            this.selectedContentGroup = selectedContentGroup;
        }
    }

    public FileRecord getHeaderLogoFile() {
        return headerLogoFile;
    }

    public void setHeaderLogoFile(FileRecord headerLogoFile) {
        this.headerLogoFile = headerLogoFile;
    }

    public FileRecord getThemeImageFile() {
        return themeImageFile;
    }

    public void setThemeImageFile(FileRecord themeImageFile) {
        this.themeImageFile = themeImageFile;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public ForeignCollection<ContentGroup> getContentGroups() {
        return contentGroups;
    }

    public void setContentGroups(ForeignCollection<ContentGroup> contentGroups) {
        this.contentGroups = contentGroups;
    }

    public String getSalesforceInstanceUrl() {
        return salesforceInstanceUrl;
    }

    public void setSalesforceInstanceUrl(String salesforceInstanceUrl) {
        this.salesforceInstanceUrl = salesforceInstanceUrl;
    }

    public String getSalesforceRefreshToken() {
        return salesforceRefreshToken;
    }

    public void setSalesforceRefreshToken(String salesforceRefreshToken) {
        this.salesforceRefreshToken = salesforceRefreshToken;
    }

    public String getSalesforceToken() {
        return salesforceToken;
    }

    public void setSalesforceToken(String salesforceToken) {
        this.salesforceToken = salesforceToken;
    }

    /**
     * Stores the argument as is. getPlainAccessToken decodes whatever is stored, so a value given
     * here has to already be in the form encryptToken produces.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setPlainAccessToken(String accessToken) {
        // Encodes before storing, so the field and the database never hold the token as passed in.
        this.accessToken = EncryptionHelper.encryptToken(accessToken);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPlainAccessToken() {
        // Decodes the stored value on every call; the decoded token is not cached on the object.
        return EncryptionHelper.decryptToken(accessToken);
    }

    // Defaults to user 1 when no user id is stored
    public Integer getUser_id() {
        // This getter writes as well as reads. After the first call a null id becomes 1 in the
        // field, and it reaches the database if the account is saved later.
        if (user_id == null) {
            user_id = 1;
        }
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public Integer getFormsEnabled() {
        return formsEnabled;
    }

    public void setFormsEnabled(Integer formsEnabled) {
        this.formsEnabled = formsEnabled;
    }

    public Integer getAnnotationsEnabled() {
        return annotationsEnabled;
    }

    public void setAnnotationsEnabled(Integer annotationsEnabled) {
        this.annotationsEnabled = annotationsEnabled;
    }

    public String getBccAddress() {
        return bccAddress;
    }

    public void setBccAddress(String bccAddress) {
        this.bccAddress = bccAddress;
    }

    public Integer getRole_id() {
        return role_id;
    }

    public void setRole_id(Integer role_id) {
        this.role_id = role_id;
    }

    public Collection<Region> getRegions() {
        return regions;
    }

    public void setRegions(Collection<Region> regions) {
        this.regions = regions;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFeedbackURL() {
        return feedbackURL;
    }

    public void setFeedbackURL(String feedbackURL) {
        this.feedbackURL = feedbackURL;
    }

    public boolean getEnableGoogleAnalytics() {
        return enableGoogleAnalytics;
    }

    public void setEnableGoogleAnalytics(boolean enableGoogleAnalytics) {
        this.enableGoogleAnalytics = enableGoogleAnalytics;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getDelayForWarningMessage() {
        return delayForWarningMessage;
    }

    public long getTimeLastWarned() {
        return timeLastWarned;
    }

    public void setDelayForWarningMessage(long delayForWarningMessage) {
        this.delayForWarningMessage = delayForWarningMessage;
    }

    public void setTimeLastWarned(long timeLastWarned) {
        this.timeLastWarned = timeLastWarned;
    }

    public void setUseLegacyLayout(boolean useLegacyLayout) {
        this.useLegacyLayout = useLegacyLayout;
    }

    public boolean isUseLegacyLayout() {
        return useLegacyLayout;
    }

    /**
     * Precedence: the selected group's theme, then the theme stored for this account id, then
     * getAccountTheme. The field is read directly rather than through getSelectedContentGroup, so
     * no downloaded-group fallback happens here. For example, with no group selected and no stored
     * theme, the result is a new default Theme.
     */
    public Theme getTheme() {
        if (selectedContentGroup != null && selectedContentGroup.getTheme() != null) {
            return selectedContentGroup.getTheme();
        } else if (DatabaseManager.getInstance().getThemeByAccountID(getId()) != null) {
            return DatabaseManager.getInstance().getThemeByAccountID(getId());
        } else {
            return getAccountTheme();
        }
    }

    /**
     * Ignores any content group and never returns null: when no theme is stored for this account
     * id, a fresh Theme is returned.
     */
    public Theme getAccountTheme() {
        if (DatabaseManager.getInstance().getThemeByAccountID(getId()) != null) {
            return DatabaseManager.getInstance().getThemeByAccountID(getId());
        } else {
            return new Theme();
        }
    }

    public String getFeedBackMediaId() {
        return feedBackMediaId;
    }

    public void setFeedBackMediaId(String feedBackMediaId) {
        this.feedBackMediaId = feedBackMediaId;
    }

    public String getFeedBackFormURL() {
        return feedBackFormURL;
    }

    public void setFeedBackFormURL(String feedBackFormURL) {
        this.feedBackFormURL = feedBackFormURL;
    }

    public String getFeedbackTo() {
        return feedbackTo;
    }

    public void setFeedbackTo(String feedbackTo) {
        this.feedbackTo = feedbackTo;
    }

    public String getFeedBackSubject() {
        return feedBackSubject;
    }

    public void setFeedBackSubject(String feedBackSubject) {
        this.feedBackSubject = feedBackSubject;
    }

    public boolean isDownloadableCategories() {
        return isDownloadableCategories;
    }

    public void setDownloadableCategories(boolean isDownloadableCategories) {
        this.isDownloadableCategories = isDownloadableCategories;
    }

    public boolean isShowOnlyConventionsForInternalGroups() {
        return showOnlyConventionsForInternalGroups;
    }

    public void setShowOnlyConventionsForInternalGroups(boolean showOnlyConventionsForInternalGroups) {
        this.showOnlyConventionsForInternalGroups = showOnlyConventionsForInternalGroups;
    }

    public Theme getMergeTheme() {
        // Like getTheme, reads the field directly, so an unselected account merges nothing from
        // any content group.
        Theme selectedContentTheme = selectedContentGroup != null ? selectedContentGroup.getTheme() : null;
        Theme accountTheme = getAccountTheme();
        // With no selected group, or a group without a theme, the account theme is returned
        // unchanged.
        if (selectedContentTheme == null) {
            return accountTheme;
        } else {
            // Only the color is taken from the group's theme, and only when it is non-null.
            // Example: account theme color A with logo L, group color B, gives color B with logo
            // L; a group color of null leaves A.
            if (selectedContentTheme.getColor() != null) {
                accountTheme.setColor(selectedContentTheme.getColor());
            }
        }
        return accountTheme;
    }

    public boolean isUseCountryCodeAbbreviations() {
        return useCountryCodeAbbreviations;
    }

    public void setUseCountryCodeAbbreviations(boolean useCountryCodeAbbreviations) {
        this.useCountryCodeAbbreviations = useCountryCodeAbbreviations;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public HashMap<String, Object> getAccountSettings() {
        return accountSettings;
    }

    public void setAccountSettings(HashMap<String, Object> accountSettings) {
        this.accountSettings = accountSettings;
    }

    public String getDealer_phone_number() {
        return dealer_phone_number;
    }

    public void setDealer_phone_number(String dealer_phone_number) {
        this.dealer_phone_number = dealer_phone_number;
    }
}
