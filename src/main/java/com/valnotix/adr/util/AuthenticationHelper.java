/*
 * Signs a user in through the web service and stores the returned accounts, content groups,
 * categories and languages in the local database. Sign-in starts either from credentials, where a
 * first login returns the account ids to process, or from a list of access tokens. Each account
 * then goes through one chain of asynchronous calls: account login, account detail, content
 * groups, optional lite categories, languages and language detail. The last callback of the chain
 * moves on to the next token or queued account. Stored accounts that are never reached are purged
 * when the queue is empty, and a failed step reports to the delegate and ends the chain.
 */
package com.valnotix.adr.util;

import android.app.Activity;

import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.ModelMapper;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Language;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.service.ServiceHelper;
import com.valnotix.adr.service.apimodels.apiAccount;
import com.valnotix.adr.service.apimodels.apiCategoryLite;
import com.valnotix.adr.service.apimodels.apiContentGroup;
import com.valnotix.adr.service.apimodels.apiLanguage;
import com.valnotix.adr.service.interfaces.IGetAccountDetailDelegate;
import com.valnotix.adr.service.interfaces.IGetCategoriesLiteDelegate;
import com.valnotix.adr.service.interfaces.IGetContentGroupsDelegate;
import com.valnotix.adr.service.interfaces.IGetLanguageDetailDelegate;
import com.valnotix.adr.service.interfaces.IGetLanguagesDelegate;
import com.valnotix.adr.service.interfaces.ILoginDelegate;
import com.valnotix.adr.service.interfaces.IPasswordResetDelegate;
import com.valnotix.adr.service.response.GetAccountDetailResponse;
import com.valnotix.adr.service.response.GetCategoriesLiteResponse;
import com.valnotix.adr.service.response.GetContentGroupsResponse;
import com.valnotix.adr.service.response.GetLanguageDetailResponse;
import com.valnotix.adr.service.response.GetLanguagesResponse;
import com.valnotix.adr.service.response.LoginResponse;
import com.valnotix.adr.service.response.ResetPasswordResponse;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Authenticate the user by logging in through the webservice
 */
public class AuthenticationHelper implements ILoginDelegate {
    /**
     * Receives every outcome of the flow: password reset success or failure, authentication
     * failure, or authentication complete.
     */
    private AccountAuthenticateDelegate delegate;
    /**
     * Used for app resources, for posting service calls with runOnUiThread, and as the context
     * handed to each ServiceHelper call.
     */
    Activity context;
    
    /**
     * The credentials are kept because authenticateAccounts logs in again with them for each
     * account id.
     */
    private String username;
    private String password;
    /**
     * Queue of accounts still to log into; authenticateAccounts takes from the front and removes
     * each entry before its asynchronous login starts.
     */
    private List<Account> accountsToBeCreated;
    /**
     * Starts as every account stored locally; each account the flow reaches is removed, and what
     * is left is handed to Utility.PurgeNonSelectableAccounts at the end.
     */
    private List<Account> accountsToBePurged;
    private Boolean needsCategoryLiteInformation;
    /**
     * Tokens still to process in the token flow; each completed language step pops the next one,
     * and it stays null in the credentials flow.
     */
    private LinkedList<String> tokensForAuth;
    
    public AuthenticationHelper(AccountAuthenticateDelegate delegate, Activity context)
    {
        // Holding both references lets every nested callback report to the same delegate and post
        // to the same Activity.
        this.delegate = delegate;
        this.context  = context;
    }
    
    /**
     * Authenticate the user by logging in through the webservice
     * @param username the username of the user
     * @param password the password of the user
     */
    public void authenticate(String username, String password)
    {
        // Resets the shared state so that a second authenticate call does not inherit the queues
        // of an earlier run.
        this.username = username;
        this.password = password;
        this.needsCategoryLiteInformation = false;
        // Every stored account is a purge candidate until the flow reaches it.
        this.accountsToBePurged           = DatabaseManager.getInstance().getAccounts();
        this.accountsToBeCreated          = new ArrayList<>();
        // Passing this helper as the delegate routes the first login's response to LoginComplete
        // below.
        ServiceHelper.Login(username, password, this.context, this);
    }
    
    /**
     * Token sign-in: each token is treated as an already issued access token, so the first login
     * and account selection are skipped. The list must hold at least one token, because pop on an
     * empty LinkedList throws NoSuchElementException.
     */
    public void authenticate(List<String> tokens)
    {
        // The tokens are copied into a LinkedList so that pop can consume them from the front
        // without changing the caller's list.
        this.tokensForAuth = new LinkedList<>();
        for(String token: tokens)
            tokensForAuth.add(token);
        
        this.needsCategoryLiteInformation = false;
        this.accountsToBePurged           = DatabaseManager.getInstance().getAccounts();
        this.accountsToBeCreated          = new ArrayList<>();
        // A null account tells fetchAccountDetails to build a new Account instead of updating a
        // stored one. accountsToBeCreated stays empty here, so authenticateAccounts ends the flow
        // once the last token is done.
        this.fetchAccountDetails(tokensForAuth.pop(), null);
    }
    
    public void resetPassword(String emailOrPhone)
    {
        // A separate callback is used here, so a reset never enters the login chain or touches the
        // account queues.
        ServiceHelper.ResetPassword(emailOrPhone, this.context, new IPasswordResetDelegate() {
            @Override
            public void PasswordResetComplete(ResetPasswordResponse response) {
                
                if (response.Success)
                {
                    // The service's errorMessage and responseCode are passed on even on success,
                    // so the caller can show the server text.
                    delegate.passwordResetSuccess(response.errorMessage, response.responseCode);
                }
                else
                {
                    delegate.passwordResetFailed(response.errorMessage, response.responseCode);
                }
            }
        });
    }
    
    /**
     * The function declared in the ILoginDelegate interface
     * @param response the response of the Login service
     */
    @Override
    public void LoginComplete(LoginResponse response) {
        // Reached only for the credentials login started by authenticate(username, password); the
        // per-account logins use their own anonymous delegates.
        if (response.Success)
        {
            //Got one or more account details, authenticate each of them
            this.accountsToBeCreated = this.createAccountList(response);
            // An empty list ends the flow here with no completion callback. In the not-authorized
            // case, createAccountList has already reported the failure.
            if(this.accountsToBeCreated.size() > 0)
                this.authenticateAccounts();
        }
        else
        {
            // The localized login error is preferred, and the server's message is used only when
            // the localized text is empty.
            String errorMessage = Localizer.Localize(Localizer.Keys.LoginErrorMessage);
            errorMessage = errorMessage.length() > 0 ? errorMessage : response.errorMessage;
            delegate.userAuthenticationFailed(errorMessage, response.responseCode);
        }
    }
    
    /**
     * Creates the list of accounts to be authenticated
     *
     * @param response LoginResponse.
     * @return the accounts to authenticate, empty if none is allowed for this app
     */
    private List<Account> createAccountList(LoginResponse response)
    {
        // isAllowed records whether any returned account id matches the app's allowedAccountId
        // resource.
        List<Account> accounts = new ArrayList<>();
        boolean isAllowed = false;
        // When the response carries an accounts map, each entry becomes an Account. Otherwise the
        // single account_id of the user is used.
        if(response.accounts != null)
        {
            for(apiAccount account: response.accounts.values())
            {
                // Entries with id 0 are skipped. They are not queued and cannot mark the login as
                // allowed.
                if(account.getId().intValue() != 0)
                {
                    Account _account = new Account();
                    _account.setId(account.getId());
                    // Example: if allowedAccountId is 42 and the map holds ids 7 and 42, both are
                    // queued and isAllowed becomes true. If the map holds only 7, the login is
                    // rejected below.
                    if(account.getId().equals(context.getResources().getInteger(R.integer.allowedAccountId)))
                        isAllowed = true;
                    
                    accounts.add(_account);
                }
            }
        }
        else
        {
            Account _account = new Account();
            _account.setId(response.user.getAccount_id());
            if(response.user.getAccount_id() == context.getResources().getInteger(R.integer.allowedAccountId))
                isAllowed = true;
            
            accounts.add(_account);
        }
        
        // An allowedAccountId of 0 turns the restriction off, so every returned account is kept.
        // Otherwise the user is told the account is not authorized and an empty list is returned.
        if(!isAllowed && context.getResources().getInteger(R.integer.allowedAccountId) != 0)
        {
            delegate.userAuthenticationFailed("Account Not Authorized For This App", "");
            accounts = new ArrayList();
            
        }
        return accounts;
    }
    
    /**
     * Login into each account,
     * one by one until all are done or one fails
     */
    private void authenticateAccounts() {
        // Runs once per queued account. A successful chain ends in FetchLanguages, which calls
        // this method again, so the accounts are processed one at a time.
        if(accountsToBeCreated.size() > 0)
        {
            final Account accountForAuthentication = accountsToBeCreated.get(0);
            
            // Removing the account from the purge list before its login means it survives the
            // final purge even if a later step of its chain fails.
            removeAccountFromPurgeList(accountForAuthentication);
            // The account is dequeued before the asynchronous call, so the next call of this
            // method picks up the following account.
            accountsToBeCreated.remove(accountForAuthentication);
            
            context.runOnUiThread(new Runnable() {
                public void run() {
                    // This second login passes the account id with the stored credentials and
                    // returns a token scoped to that account.
                    ServiceHelper.Login(username, password, accountForAuthentication.getId(), context, new ILoginDelegate() {
                        @Override
                        public void LoginComplete(LoginResponse response) {
                            if (response.Success)
                            {
                                // The account is merged with the user data from this login, and
                                // its token drives the detail fetch.
                                Account account = ModelMapper.MapAccount(accountForAuthentication, response.user);
                                fetchAccountDetails(response.token, account);
                            }
                            else
                            {
                                //Can't retrieve account information, user can't continue
                                delegate.userAuthenticationFailed("Account detail cannot be found", response.responseCode);
                            }
                        }
                    });
                }
            });
        }
        else
        {
            // The queue is empty, so every stored account that was not reached is purged, and only
            // then is the delegate told that authentication is complete.
            Utility.PurgeNonSelectableAccounts(this.accountsToBePurged);
            delegate.userAuthenticationComplete();
        }
    }
    
    /**
     * Fetches all the details of the account the user is authenticated into
     *
     * @param plainAccessToken
     * @param currentAccount
     */
    private void fetchAccountDetails(String plainAccessToken, Account currentAccount)
    {
        // In the token flow there is no account yet, so a fresh one is built. In the credentials
        // flow the mapped account is updated in the database with its new token before details are
        // fetched.
        final Boolean isNewAccount = currentAccount == null;
        if (currentAccount == null)
        {
            currentAccount = new Account();
        }
        currentAccount.setPlainAccessToken(plainAccessToken);
        
        if (!isNewAccount)
        {
            DatabaseManager.getInstance().updateAccount(currentAccount);
        }
        
        final Account finalCurrentAccount = currentAccount;
        // The account detail request authenticates with the plain token alone; the first argument
        // is passed as an empty string.
        ServiceHelper.GetAccountDetail("", plainAccessToken, this.context, new IGetAccountDetailDelegate() {
            @Override
            public void GetAccountDetailComplete(final GetAccountDetailResponse finalAccountResponse) {
                if (finalAccountResponse.Success) {
                    
                    // Check if is a different user or not
                    Session appSession = DatabaseManager.getInstance().getSession();
                    // If the returned account is the selected one but belongs to a different user
                    // id, the selection is cleared and needsAppUpdate is set. If another account
                    // is selected for a different user, only the flag is set.
                    if (DatabaseManager.getInstance().getSession().getSelectedAccount() != null
                            && DatabaseManager.getInstance().getSession().getSelectedAccount().getId().equals(finalAccountResponse.Account.getId())) {
                        
                        if (finalAccountResponse.User.getId() != DatabaseManager.getInstance().getSession().getSelectedAccount().getUser_id().intValue()) {
                            appSession.setSelectedAccount(null);
                            PreferencesHelper.SaveBooleanPreference("needsAppUpdate", true);
                        }
                    } else {
                        if (DatabaseManager.getInstance().getSession().getSelectedAccount() != null) {
                            if (finalAccountResponse.User.getId() != DatabaseManager.getInstance().getSession().getSelectedAccount().getUser_id().intValue()) {
                                PreferencesHelper.SaveBooleanPreference("needsAppUpdate", true);
                            }
                        }
                    }

                    // The session's alias is filled from the user's zip_code field and saved
                    // together with any selection change made above.
                    appSession.setSelectedAlias(finalAccountResponse.User.getZip_code());
                    DatabaseManager.getInstance().updateSession(appSession);


                    
                    // The stored account is rebuilt from the detail response and added to the
                    // database.
                    final Account accountToBeAdded = ModelMapper.MapAccount(finalCurrentAccount, finalAccountResponse.Account,
                            finalAccountResponse.User);
                    // This also removes token-flow accounts from the purge list, since those never
                    // pass through authenticateAccounts.
                    removeAccountFromPurgeList(accountToBeAdded);
                    // The account keeps its theme image and header logo by id, so their file
                    // records are stored first, as the account-detail updates of the sync do.
                    if (accountToBeAdded.getThemeImageFile() != null)
                        DatabaseManager.getInstance().addFileRecord(accountToBeAdded.getThemeImageFile());
                    if (accountToBeAdded.getHeaderLogoFile() != null)
                        DatabaseManager.getInstance().addFileRecord(accountToBeAdded.getHeaderLogoFile());
                    DatabaseManager.getInstance().addAccount(accountToBeAdded);

                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            // Content groups are requested in the session's selected language, or
                            // in "en" when no language is selected yet.
                            String languageCode = DatabaseManager.getInstance().getSession().getSelectedLanguage() != null ?
                                    DatabaseManager.getInstance().getSession().getSelectedLanguage().getCode() : "en";
                            ServiceHelper.GetContentGroups(languageCode, plainAccessToken, context, new IGetContentGroupsDelegate() {
                                @Override
                                public void GetContentGroupsComplete(GetContentGroupsResponse response) {
                                    // A successful response with null Groups is still treated as a
                                    // failure and stops the chain.
                                    if (response.Success && response.Groups != null)
                                    {
                                        List<ContentGroup> groups = new ArrayList();
                                        for (apiContentGroup apiGroup: response.Groups.getGroups().values())
                                        {
                                            // Each group is linked to the account just stored, and
                                            // all groups are written in one bulk insert.
                                            ContentGroup group = ModelMapper.MapContentGroup(apiGroup, accountToBeAdded);
                                            groups.add(group);
                                        }
                                        DatabaseManager.getInstance().bulkContentGroupInsert(groups);

                                        context.runOnUiThread(new Runnable() {
                                            public void run() {
                                                // Lite categories are fetched when the account
                                                // setting isDownloadableCategories is "1" or the
                                                // session already has downloadable categories on.
                                                // Otherwise the chain goes straight to languages.
                                                if ((finalAccountResponse.Account.getAccount_settings().get("isDownloadableCategories") != null
                                                        && finalAccountResponse.Account.getAccount_settings().get("isDownloadableCategories").equals("1")) || DatabaseManager.getInstance().getSession().isDownloadableCategories()) {

                                                    // If this is the selected account and the same user,
                                                    // categories are not fetched again and the chain
                                                    // goes straight to languages.
                                                    if (DatabaseManager.getInstance().getSession().getSelectedAccount() != null
                                                            && DatabaseManager.getInstance().getSession().getSelectedAccount().getId().equals(finalCurrentAccount.getId())) {
                                                        // The selected account is fetched again only for a
                                                        // different user id; for the same user, the
                                                        // categories already stored are kept.
                                                        if (finalAccountResponse.User.getId() != DatabaseManager.getInstance().getSession().getSelectedAccount().getUser_id().intValue()) {
                                                            getCategoriesLite(plainAccessToken);
                                                            
                                                        } else {
                                                            FetchLanguages(plainAccessToken);

                                                        }
                                                    } else {
                                                        getCategoriesLite(plainAccessToken);
                                                        
                                                    }

                                                } else {
                                                    FetchLanguages(plainAccessToken);
                                                }
                                            }
                                        });
                                    }
                                    else {
                                        delegate.userAuthenticationFailed("Content groups cannot be found.", response.responseCode);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    //Unable to fetch account detail.  User can't continue.
                    delegate.userAuthenticationFailed(finalAccountResponse.errorMessage, finalAccountResponse.responseCode);
                }
            }
        });
    }

    /**
     * Fetches the lite category list and merges it with the categories the user has already
     * chosen, then continues to languages.
     */
    private void getCategoriesLite(String plainAccessToken) {
        // Set Default categoriesChosenByUser
        List<Category> categoriesChosenByUser = DatabaseManager.getInstance().getCategoriesChosenByUser();

        // Keying the user's chosen categories by id lets each incoming category be mapped together
        // with the user's earlier choice for it, or with null if there is none.
        final HashMap<Integer, Category> categoriesChosenByUserHashMap = new HashMap<>();
        for(Category _category : categoriesChosenByUser) {
            categoriesChosenByUserHashMap.put(_category.getId(), _category);
        }

        ServiceHelper.GetCategoriesLite(plainAccessToken, context, new IGetCategoriesLiteDelegate() {
            @Override
            public void GetCategoriesComplete(GetCategoriesLiteResponse response) {
                if(response.Success)
                {
                    final List<Category> categories = new ArrayList<>();
                    // If mapping runs out of memory, the error is caught, and the finally block
                    // still stores the categories mapped so far and continues to languages.
                    try {
                        List<Category> lclCategories = new ArrayList<>();
                        
                        for (apiCategoryLite apiCategory : response.Categories) {
                            Category category = ModelMapper.MapCategoryLite(apiCategory, categoriesChosenByUserHashMap.get(apiCategory.getId()));
                            
                            categories.add(category);
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } finally {
                        
                        DatabaseManager.getInstance().bulkCategoryInsert(categories);
                        
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                // Languages are fetched on the UI thread, as all the other service
                                // calls in this chain are.
                                FetchLanguages(plainAccessToken);
                            }
                        });
                        
                    }
                    
                }
                else {
                    delegate.userAuthenticationFailed("Category lite data cannot be found", response.responseCode);
                }
            }
        });

    }
    
    /**
     * Removes any stored account whose id equals the given account's id, so it is not purged at
     * the end.
     */
    private void removeAccountFromPurgeList(Account account)
    {
        // If the list changes during the loop, the exception is caught and ignored, which ends the
        // loop with the removals made so far.
        try
        {
            if (this.accountsToBePurged != null && this.accountsToBePurged.size() > 0)
            {
                for(Account purgableAccount : this.accountsToBePurged)
                {
                    if(purgableAccount.getId().equals(account.getId()))
                        this.accountsToBePurged.remove(purgableAccount);
                }
            }
        } catch (ConcurrentModificationException cme){
            
        }
    }
    
    /**
     * Fetches the languages
     *
     * @param token
     */
    private void FetchLanguages(final String token) {
        // Saves every language the service returns and then loads the detail of the one that
        // matches the device locale.
        ServiceHelper.GetLanguages(token, context, new IGetLanguagesDelegate() {
            @Override
            public void GetLanguagesComplete(GetLanguagesResponse response) {
                if (!response.Success) {
                    delegate.userAuthenticationFailed("Languages cannot be found", response.responseCode);
                } else {
                    // The device language decides the default code, and French gets a region
                    // suffix. Example: fr_CA gives "fr-ca", fr_BE gives "fr-fr", and en_US stays
                    // "en".
                    String defaultCode = Locale.getDefault().getLanguage();
                    if (defaultCode.length() <= 2){
                        if (Locale.getDefault().getLanguage().toLowerCase().contains("fr")) {
                            if (Locale.getDefault().getCountry().toLowerCase().contains("ca"))
                                defaultCode += "-ca";
                            else
                                defaultCode += "-fr";
                        }
                    }

                    apiLanguage apiLang = null;
                    // Every language is saved locally. The one whose code equals defaultCode is
                    // picked, and when none matches, "en" is used.
                    for (apiLanguage obj : response.Languages.getLanguages().values()) {
                        // Save language to local db
                        Language language = ModelMapper.MapLanguage(obj);
                        DatabaseManager.getInstance().addLanguage(language);


                        if (obj.getCode().equals(defaultCode))
                            apiLang = obj;
                    }

                    final String code = apiLang != null ? apiLang.getCode() : "en";

                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            // The detailed language is mapped, updated in the database and made
                            // the session's selected language.
                            ServiceHelper.GetLanguageDetail(code, token, context, new IGetLanguageDetailDelegate() {
                                @Override
                                public void GetLanguageDetailComplete(GetLanguageDetailResponse response) {
                                    if (response.Success) {
                                        Session session = DatabaseManager.getInstance().getSession();
                                        Language language = ModelMapper.MapLanguage(null, response.Language);
                                        DatabaseManager.getInstance().updateLanguage(language);

                                        session.setSelectedLanguage(language);
                                        DatabaseManager.getInstance().updateSession(session);

                                        // The next token is processed if one is left. Otherwise
                                        // authenticateAccounts either starts the next queued
                                        // account or, with an empty queue, purges and reports
                                        // completion.
                                        if(tokensForAuth != null && tokensForAuth.size() > 0)
                                            fetchAccountDetails(tokensForAuth.pop(), null);
                                        else
                                            authenticateAccounts();
                                    } else {
                                        delegate.userAuthenticationFailed(response.errorMessage, response.responseCode);
                                    }
                                }
                            });
                        }
                    });
                }
            }

        });
    }
    
    /**
     * Creates a new user
     *
     * @param user user entered params
     */
    public void register(RegisterUser user){
        // The useDealerCode resource chooses between generic registration under allowedAccountId
        // and dealer registration under accountIdForRegistration.
        if (!context.getResources().getBoolean(R.bool.useDealerCode) ) {
            ServiceHelper.RegisterGeneric(user, this.context.getResources().getInteger(R.integer.allowedAccountId), this.context, (response, context) -> {
                // After a successful registration, the same email and password run the full
                // credentials sign-in.
                if (response.Success)
                    authenticate(user.getEmail(), user.getPassword());
                else
                    delegate.userAuthenticationFailed("User registration failed", response.responseCode);

            });
        }else {
            ServiceHelper.RegisterDealer(user, this.context.getResources().getInteger(R.integer.accountIdForRegistration) , this.context, (response, context) ->{
                // For dealer registration, only a response code of "409" is reported as a failure.
                // Any other response goes on to sign in.
                if (response.responseCode.equals("409"))
                    delegate.userAuthenticationFailed(response.errorMessage, response.responseCode);
                else
                    authenticate(user.getEmail(), user.getPassword());

            });
        }
            
    }
}
