/*
 * Builds typed request objects for the backend API and hands each one, with the caller's listener,
 * to a new AppDataRoomService instance, which reports the outcome through that listener. Endpoint
 * URLs are made by appending a path to one of two base constants: the older "2/..." routes and
 * oauth/token use baseURL, and the newer routes use api3BaseURL. Several requests set no URL here
 * at all, such as the register, post and reset calls. Most methods take the access token from the
 * caller. GetTags, GetLead and GetFollowUpTokenCount read it from the session's selected account,
 * and PostDevice reads it from the session itself. The class keeps no mutable state, so calls are
 * independent and may run in any order.
 */
package com.valnotix.adr.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.ModelMapper;
import com.valnotix.adr.db.models.AnalyticsEvent;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Convention;
import com.valnotix.adr.db.models.Lead;
import com.valnotix.adr.db.models.LeadField;
import com.valnotix.adr.models.GenericAnalyticsEvent;
import com.valnotix.adr.models.LeadListInfo;
import com.valnotix.adr.service.interfaces.IGetAccountDetailDelegate;
import com.valnotix.adr.service.interfaces.IGetCategoriesDelegate;
import com.valnotix.adr.service.interfaces.IGetCategoriesLiteDelegate;
import com.valnotix.adr.service.interfaces.IGetContentGroupsDelegate;
import com.valnotix.adr.service.interfaces.IGetConventionDelegate;
import com.valnotix.adr.service.interfaces.IGetFollowUpTokenCountDelegate;
import com.valnotix.adr.service.interfaces.IGetLanguageDetailDelegate;
import com.valnotix.adr.service.interfaces.IGetLanguagesDelegate;
import com.valnotix.adr.service.interfaces.IGetLeadDetailsDelegate;
import com.valnotix.adr.service.interfaces.IGetMediaDelegate;
import com.valnotix.adr.service.interfaces.IGetNotificationsDelegate;
import com.valnotix.adr.service.interfaces.IGetSharedAgendaDelegate;
import com.valnotix.adr.service.interfaces.IGetTagsDelegate;
import com.valnotix.adr.service.interfaces.ILoginDelegate;
import com.valnotix.adr.service.interfaces.IPasswordResetDelegate;
import com.valnotix.adr.service.interfaces.IPostAgendaDelegate;
import com.valnotix.adr.service.interfaces.IPostDeviceDelegate;
import com.valnotix.adr.service.interfaces.IPostEmailDelegate;
import com.valnotix.adr.service.interfaces.IPostEventsDelegate;
import com.valnotix.adr.service.interfaces.IPostLeadBadgeDelegate;
import com.valnotix.adr.service.interfaces.IPostLeadDelegate;
import com.valnotix.adr.service.interfaces.IPostMappingDelegate;
import com.valnotix.adr.service.interfaces.IPostRegisterDealerDelegate;
import com.valnotix.adr.service.interfaces.IPostRegisterDelegate;
import com.valnotix.adr.service.interfaces.IgetVptBundle;
import com.valnotix.adr.service.request.GetAccountDetailRequest;
import com.valnotix.adr.service.request.GetCategoriesRequest;
import com.valnotix.adr.service.request.GetContentGroupsRequest;
import com.valnotix.adr.service.request.GetConventionRequest;
import com.valnotix.adr.service.request.GetFollowUpTokenRequest;
import com.valnotix.adr.service.request.GetLanguageDetailRequest;
import com.valnotix.adr.service.request.GetLanguagesRequest;
import com.valnotix.adr.service.request.GetMediaRequest;
import com.valnotix.adr.service.request.GetNotificationsRequest;
import com.valnotix.adr.service.request.GetSharedAgendaRequest;
import com.valnotix.adr.service.request.GetTagsRequest;
import com.valnotix.adr.service.request.LoginRequest;
import com.valnotix.adr.service.request.PostAgenda;
import com.valnotix.adr.service.request.PostAgendaRequest;
import com.valnotix.adr.service.request.PostDeviceRequest;
import com.valnotix.adr.service.request.PostEmailRequest;
import com.valnotix.adr.service.request.PostEventsRequest;
import com.valnotix.adr.service.request.PostLeadBadgeRequest;
import com.valnotix.adr.service.request.PostLeadRequest;
import com.valnotix.adr.service.request.PostMappingRequest;
import com.valnotix.adr.service.request.RegisterDealerRequest;
import com.valnotix.adr.service.request.RegisterRequest;
import com.valnotix.adr.service.request.ResetPasswordRequest;
import com.valnotix.adr.service.request.VPTBundle;
import com.valnotix.adr.util.RegisterUser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static methods and constants, so callers use it without creating an instance.
 */
public class ServiceHelper {

    /**
     * Log tag shared by every request-start message in this class.
     */
    private static final String TAG = "appdataroom";

    /**
     * Base for the older routes: oauth/token and every path beginning with "2/".
     */
    private static final String baseURL = "https://api.appdataroom.com/";
    /**
     * Base for the newer routes, such as media/list, tags, leads/<guid>, token and
     * categories/lite.
     */
    private static final String api3BaseURL = "https://api3.appdataroom.com/";


    /**
     * Sends the token to the vpt_deployment route on the api3 base; the context argument is not
     * used.
     */
    public static void VPTBundle(String token, Context context, final IgetVptBundle listener) {
        VPTBundle request = new VPTBundle();

        request.token = token;
        request.URL = String.format("%s%s", api3BaseURL, "vpt_deployment");

        new AppDataRoomService().VirtualBundle(request, listener);
    }

    /**
     * Overload without an account; it delegates with AccountId null, so the request carries no
     * account id.
     */
    public static void Login(String Username, String Password, Context context, final ILoginDelegate listener) {


        ServiceHelper.Login(Username, Password, null, context, listener);
    }

    /**
     * Sends the credentials and the optional account id to oauth/token on the main base.
     * AppDataRoomService.Login delivers the result to the listener.
     */
    public static void Login(String Username, String Password, Integer AccountId, Context context, final ILoginDelegate listener) {


        Log.i(TAG, "ServiceHelper login_signin request begin");


        LoginRequest request = new LoginRequest();
        request.Username = Username;
        request.Password = Password;
        request.AccountId = AccountId;

        request.URL = String.format("%s%s", baseURL, "oauth/token");

        new AppDataRoomService().Login(request, listener, context);
    }

    /**
     * Puts the token and the media identifiers into an UploadRequest and passes the file to Upload
     * as a separate argument. No URL is set on the request here.
     */
    public static void UploadPdfFile(File file, String accessToken, String short_link, String media_id, final IUploadDelegate listener){

        Log.i(TAG, "ServiceHelper login_signin request begin");

        UploadRequest request = new UploadRequest();
        request.short_link = short_link;
        request.media_id = media_id;
        request.accessToken = accessToken;
        new AppDataRoomService().Upload(request, listener, file);
    }

    /**
     * The only Register variant that sends every field (names, password, email, company, country
     * and account id) through AppDataRoomService.Register.
     */
    public static void RegisterGeneric(String first_name, String last_name, String password, String email, String company, String country, int account_id, Context context, final IPostRegisterDelegate listener) {

        Log.i(TAG, "ServiceHelper register request begin");

        RegisterRequest request = new RegisterRequest();

        request.first_name = first_name;
        request.last_name = last_name;
        request.password = password;
        request.email = email;
        request.company = company;
        request.country = country;
        request.account_id = account_id;

        new AppDataRoomService().Register(request, listener, context);
    }

    /**
     * Builds the same request as the field-by-field overload, reading the values from a
     * RegisterUser. The user's phone number and dealer code are not sent by this method.
     */
    public static void RegisterGeneric(RegisterUser user, int account_id, Context context, final IPostRegisterDelegate listener) {

        Log.i(TAG, "ServiceHelper register request begin");

        RegisterRequest request = new RegisterRequest();

        request.first_name = user.getFirstName();
        request.last_name = user.getLastName();
        request.password = user.getPassword();
        request.email = user.getEmail();
        request.company = user.getCompany();
        request.country = user.getCountry();
        request.account_id = account_id;

        new AppDataRoomService().Register(request, listener, context);
    }

    // The arguments are copied into the request before it is sent.
    public static void Register(String first_name, String last_name, String password, String email, String company, Context context, final IPostRegisterDelegate listener) {

        Log.i(TAG, "ServiceHelper register request begin");

        RegisterRequest request = new RegisterRequest();

        request.first_name = first_name;
        request.last_name = last_name;
        request.password = password;
        request.email = email;
        request.company = company;

        // Unlike the other Register overloads, this one leaves country and account_id unset on the
        // request.
        new AppDataRoomService().Register(request, listener, context);
    }

    // The arguments are copied into the request before it is sent.
    public static void RegisterDealer(String first_name, String last_name, String email, String password, int account_id, Context context, final IPostRegisterDealerDelegate listener) {

        Log.i(TAG, "ServiceHelper registerdealer request begin");

        RegisterDealerRequest request = new RegisterDealerRequest();

        request.first_name = first_name;
        request.last_name = last_name;
        request.email = email;
        request.password = password;
        request.account_id = account_id;

        // Phone and dealer_code are left unset here; only the RegisterUser overload fills them.
        new AppDataRoomService().RegisterDealer(request, listener, context);
    }

    /**
     * Reads the fields from a RegisterUser and adds phone and dealer_code, which the
     * field-by-field overload lacks. It takes an Activity where the other overloads take a
     * Context.
     */
    public static void RegisterDealer(RegisterUser user, int account_id, Activity context, final IPostRegisterDealerDelegate listener) {

        Log.i(TAG, "ServiceHelper registerdealer request begin");

        RegisterDealerRequest request = new RegisterDealerRequest();

        request.first_name = user.getFirstName();
        request.last_name = user.getLastName();
        request.email = user.getEmail();
        request.phone = user.getPhoneNumber();
        request.password = user.getPassword();
        request.dealer_code = user.getRegisterDealer();
        request.account_id = account_id;

        new AppDataRoomService().RegisterDealer(request, listener, context);
    }

    // The arguments are copied into the request before it is sent.
    public static void Register(String first_name, String last_name, String password, int account_id, String country, Context context, final IPostRegisterDelegate listener) {

        Log.i(TAG, "ServiceHelper register request begin");

        RegisterRequest request = new RegisterRequest();

        request.first_name = first_name;
        request.last_name = last_name;
        request.password = password;
        request.account_id = account_id;
        request.country = country;

        // Email and company are left unset, and the request goes through RegisterByPass instead of
        // Register. This overload therefore reaches a different service call from the other
        // Register methods.
        new AppDataRoomService().RegisterByPass(request, listener, context);
    }

    /**
     * Sends the same LoginRequest to oauth/token as Login, but never sets an account id. The
     * result comes back through the login listener type.
     */
    public static void GetGroups(String Username, String Password, Context context, final ILoginDelegate listener) {

        Log.i(TAG, "ServiceHelper GetGroups request begin");


        LoginRequest request = new LoginRequest();
        request.Username = Username;
        request.Password = Password;

        request.URL = String.format("%s%s", baseURL, "oauth/token");

        new AppDataRoomService().Login(request, listener, context);
    }



    /**
     * Requests the user's language list from the main base; only the token is needed.
     */
    public static void GetLanguages(String accessToken, Context context, final IGetLanguagesDelegate listener) {

        Log.i(TAG, "ServiceHelper GetLanguages request begin");


        GetLanguagesRequest request = new GetLanguagesRequest();
        request.accessToken = accessToken;


        request.URL = String.format("%s%s", baseURL, "2/languages/userlist.json");

        new AppDataRoomService().GetLanguages(request, listener, context);

    }

    /**
     * Asks 2/languages/show.json for one language, identified by languageCode.
     */
    public static void GetLanguageDetail(String languageCode, String accessToken, Context context, final IGetLanguageDetailDelegate listener) {

        Log.i(TAG, "ServiceHelper GetLanguageDetail request begin");


        GetLanguageDetailRequest request = new GetLanguageDetailRequest();
        request.languageCode = languageCode;
        request.accessToken = accessToken;


        request.URL = String.format("%s%s", baseURL, "2/languages/show.json");

        new AppDataRoomService().GetLanguageDetail(request, listener, context);

    }

    public static void GetAccountDetail(String languageCode, String accessToken, Context context, final IGetAccountDetailDelegate listener) {

        Log.i(TAG, "ServiceHelper GetAccountDetail request begin");


        GetAccountDetailRequest request = new GetAccountDetailRequest();
        request.languageCode = languageCode;
        // An empty code is replaced by the device's default locale language; for example, a device
        // set to French sends "fr". languageCode must not be null, because equals is called on it.
        if (languageCode.equals("")) {

            Locale locale = Locale.getDefault();

            request.languageCode = locale.getLanguage();
        }
        request.accessToken = accessToken;


        request.URL = String.format("%s%s", baseURL, "2/accounts/show.json");

        new AppDataRoomService().GetAccountDetail(request, listener, context);

    }

    /**
     * Lists the content groups for one language from the main base.
     */
    public static void GetContentGroups(String languageCode, String accessToken, Context context, final IGetContentGroupsDelegate listener) {

        Log.i(TAG, "ServiceHelper GetContentGroups request begin");


        GetContentGroupsRequest request = new GetContentGroupsRequest();
        request.languageCode = languageCode;
        request.accessToken = accessToken;


        request.URL = String.format("%s%s", baseURL, "2/groups/list.json");

        new AppDataRoomService().GetContentGroups(request, listener, context);



    }

    public static void GetCategories(String accessToken, String languageCode, ContentGroup contentGroup, Context context, final IGetCategoriesDelegate listener, boolean lite) {

        Log.i(TAG, "ServiceHelper GetCategories request begin");


        GetCategoriesRequest request = new GetCategoriesRequest();
        request.languageCode = languageCode;
        request.accessToken = accessToken;
        request.contentGroup = contentGroup;
        // The lite flag chooses both the endpoint and the request shape. When it is set,
        // request.lite becomes "1" and the call goes to categories/lite on the api3 base.
        // Otherwise the call goes to 2/categories/list.json and lite stays unset. In both cases
        // the result reaches an IGetCategoriesDelegate.
        if (lite) {

            request.lite = "1";
            Log.i(TAG, "ServiceHelper registerdealer request begin");
            request.URL = String.format("%s%s", api3BaseURL, "categories/lite");
        }else {
            request.URL = String.format("%s%s", baseURL, "2/categories/list.json");
        }

        new AppDataRoomService().GetCategories(request, listener, context);


    }

    /**
     * Fetches lite categories with no content group and no language set, and reports through the
     * lite listener type rather than IGetCategoriesDelegate.
     */
    public static void GetCategoriesLite(String accessToken, Context context, final IGetCategoriesLiteDelegate listener) {

        Log.i(TAG, "ServiceHelper GetCategories request begin");


        GetCategoriesRequest request = new GetCategoriesRequest();
        request.accessToken = accessToken;


        request.URL = String.format("%s%s", api3BaseURL, "categories/lite");

        new AppDataRoomService().GetCategoriesLite(request, listener, context);


    }

    /**
     * Same call as the other lite overload, but the request is scoped to the given content group.
     */
    public static void GetCategoriesLite(ContentGroup group, String accessToken, Context context, final IGetCategoriesLiteDelegate listener) {

        Log.i(TAG, "ServiceHelper GetCategories request begin");


        GetCategoriesRequest request = new GetCategoriesRequest();
        request.accessToken = accessToken;
        request.contentGroup = group;

        request.URL = String.format("%s%s", api3BaseURL, "categories/lite");

        new AppDataRoomService().GetCategoriesLite(request, listener, context);


    }

    /**
     * Unlike the category calls, this sends a list of language codes, together with the group, to
     * media/list on the api3 base.
     */
    public static void GetMedia(String accessToken, List<String> languageCodes, ContentGroup contentGroup, Context context, final IGetMediaDelegate listener) {

        Log.i(TAG, "ServiceHelper GetMedia request begin");


        GetMediaRequest request = new GetMediaRequest();
        request.languageCodes = languageCodes;
        request.accessToken = accessToken;
        request.contentGroup = contentGroup;

        request.URL = String.format("%s%s", api3BaseURL, "media/list");

        new AppDataRoomService().GetMedia(request, listener, context);

    }

    public static void GetThemes(Context context, String accessToken, final IGetThemeDelegate listener) {

        Log.i(TAG, "ServiceHelper GetThemes request begin");

        // Reuses GetMediaRequest only to carry the token and the fixed theme URL; no languages or
        // group are set.
        GetMediaRequest request = new GetMediaRequest();
        request.accessToken = accessToken;
        request.URL = String.format("%s%s", api3BaseURL, "accounts/theme/ios");

        new AppDataRoomService().GetThemes(request, listener, context);

    }

    public static void GetTags(Context context, final IGetTagsDelegate listener) {

        Log.i(TAG, "ServiceHelper GetTags request begin");


        GetTagsRequest request = new GetTagsRequest();
        // The token comes from the session's selected account, so this call depends on an account
        // already being selected.
        request.accessToken = DatabaseManager.getInstance().getSession().getSelectedAccount().getPlainAccessToken();
        request.URL = String.format("%s%s", api3BaseURL, "tags");

        new AppDataRoomService().GetTags(request, listener, context);

    }

    /**
     * Lists shared agendas from the main base using the caller's token.
     */
    public static void GetSharedAgenda(String accessToken, Context context, final IGetSharedAgendaDelegate listener) {

        Log.i(TAG, "ServiceHelper GetSharedAgenda request begin");


        GetSharedAgendaRequest request = new GetSharedAgendaRequest();
        request.accessToken = accessToken;


        request.URL = String.format("%s%s", baseURL, "2/agendas/list.json");

        new AppDataRoomService().GetSharedAgenda(request, listener, context);


    }

    /**
     * Lists conventions from the main base using the caller's token.
     */
    public static void GetConvention(String accessToken, Context context, final IGetConventionDelegate listener) {

        Log.i(TAG, "ServiceHelper GetConvention request begin");


        GetConventionRequest request = new GetConventionRequest();
        request.accessToken = accessToken;


        request.URL = String.format("%s%s", baseURL, "2/conventions/list.json");

        new AppDataRoomService().GetConvention(request, listener, context);


    }

    public static void PostAgenda(Context context, String accessToken, String language, int group_id, int agendaGroupId, String title, ArrayList<String> medias, ArrayList<String> categories, boolean local, String guid, boolean deleted, final IPostAgendaDelegate listener) {

        Log.i(TAG, "ServiceHelper PostAgenda request begin");

        PostAgendaRequest request = new PostAgendaRequest();
        // group_id goes on the outer request, while agendaGroupId goes on the agenda itself; the
        // two can differ.
        request.group_id = group_id;
        request.language = language;

        PostAgenda a = new PostAgenda();
        a.title = title;
        a.group_id = agendaGroupId;

        // index -> media id, and media id -> index for the sort order
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, String> sort = new HashMap<>();
        // Example: medias ["m7", "m9"] gives medias {"0":"m7","1":"m9"} and media_sort
        // {"m7":"0","m9":"1"}. If a media id appears twice, media_sort keeps only its last index,
        // while medias keeps both positions.
        for (int x = 0; x < medias.size(); x++) {
            map.put(Integer.toString(x), medias.get(x));
            sort.put(medias.get(x), Integer.toString(x));
        }

        HashMap<String, String> category_map = new HashMap<>();
        // Categories are keyed by position only; no reverse map is built for them.
        for (int x = 0; x < categories.size(); x++) {
            category_map.put(Integer.toString(x), categories.get(x));
        }

        a.medias = map;
        a.media_sort = sort;
        a.categories = category_map;
        a.local = local;
        a.guid = guid;
        a.deleted = deleted;

        request.agenda = a;

        // The token is not placed in the request object; it is passed to PostAgenda as a separate
        // argument.
        new AppDataRoomService().PostAgenda(request, listener, context, accessToken);


    }

    public static void PostMapping(Context context, String accessToken, List<LeadField> leadfields, String delimeter, final IPostMappingDelegate listener) {

        Log.i(TAG, "ServiceHelper PostMapping request begin");

        PostMappingRequest request = new PostMappingRequest();
        request.delimeter = delimeter;
        request.leadFields = leadfields;


        // The token is appended to the URL as the access_token query parameter rather than carried
        // in a field; the field list and the delimiter form the body.
        request.URL = String.format("%s%s?access_token=%s", baseURL, "2/leads/postmapping", accessToken);

        new AppDataRoomService().PostMapping(request, listener, context);
    }



    public static void PostLead(Context context, String accessToken, List<Lead> leads, final IPostLeadDelegate listener) {

        Log.i(TAG, "ServiceHelper PostLead request begin");

        PostLeadRequest request = new PostLeadRequest();
        // All leads go out in one request, and the token is passed separately to PostLead.
        request.leads = leads;

        new AppDataRoomService().PostLead(request, listener, context, accessToken);

    }

    public static void PostLeadURL(Context context, String accessToken, String convention_id, String lead_id, final IPostLeadBadgeDelegate listener) {

        // Delegates with a null barcode, which the full overload turns into "".
        ServiceHelper.PostLeadURL(context, accessToken, convention_id, lead_id, null, listener);
    }

    public static void PostLeadURL(Context context, String accessToken, String convention_id, String lead_id, String barcode, final IPostLeadBadgeDelegate listener) {


        Log.i(TAG, "ServiceHelper PostLeadBadge request begin");

        PostLeadBadgeRequest request = new PostLeadBadgeRequest();
        request.lead_id = lead_id;
        request.convention_id = convention_id;
        // Ensures the request's barcode is never null: a missing barcode becomes an empty string.
        if (barcode != null) {
            request.barcode = barcode;
        }else {
            request.barcode = "";
        }

        new AppDataRoomService().PostLeadBadge(request, listener, context, accessToken, accessToken);
    }


    /**
     * Posts one lead; the result arrives like PostLead's.
     */
    public static void PostLeadURL(Context context, String accessToken, Lead lead, final IPostLeadDelegate listener) {
        // Wraps the single lead in an immutable one-element list, so it follows the same path as a
        // batch post.
        PostLead(context, accessToken, Collections.singletonList(lead), listener);
    }

    /**
     * Fetches the lead with this guid from the server and stores it for the convention, then hands
     * its answers, keyed by the guid, to the listener. A failed fetch gives an empty map and
     * stores nothing.
     */
    public static void GetLeadDetailsFromGuidURL(Context context, String accessToken, String convention_id, final String guid, final IGetLeadDetailsDelegate listener) {

        Log.i(TAG, "ServiceHelper GetLeadDetails request begin");

        // Builds the same leads/<guid> request as GetLead, but with the caller's token instead of
        // the session's.
        GetLeadRequest request = new GetLeadRequest();
        request.accessToken = accessToken;
        request.URL = String.format("%s%s%s", api3BaseURL, "leads/", guid);
        request.GUID = guid;

        // The caller's listener is wrapped, so the raw GetLeadResponse is handled here and only
        // the converted map reaches the caller.
        new AppDataRoomService().GetLead(request, guid, new IGetLeadDelegate() {
            @Override
            public void GetLeadComplete(GetLeadResponse response) {
                HashMap<String, ArrayList<LeadListInfo>> leadInfo = new HashMap<>();
                // The convention is looked up locally. An unknown convention_id, like a missing
                // lead or missing attributes, means nothing is stored and nothing is reported for
                // the guid.
                Convention convention = DatabaseManager.getInstance().getConvention(convention_id);
                if (response.lead != null && response.lead.getLeadAttributes() != null && convention != null) {
                    DatabaseManager.getInstance().addLead(ModelMapper.MapLead(convention, response.lead));
                    ArrayList<LeadListInfo> answers = new ArrayList<>();
                    // Each attribute becomes one LeadListInfo of key and value, in the map's
                    // iteration order. For example, attributes {"q1":"yes","q2":"no"} give two
                    // entries under the guid.
                    for (Map.Entry<String, String> attribute : response.lead.getLeadAttributes().entrySet()) {
                        answers.add(new LeadListInfo(attribute.getKey(), attribute.getValue()));
                    }
                    leadInfo.put(guid, answers);
                }
                // Called on every outcome of the fetch; when any check above fails, the listener
                // gets the empty map.
                listener.GetLeadComplete(leadInfo);
            }
        }, context);
    }

    /**
     * Needs no Context. The convention id and the business card string form the request, and the
     * token is passed separately.
     */
    public static void PostBusinessCard(String accessToken, String convention_id, String business_card, final IPostBusinessCardDelegate listener) {


        PostBusinessCardRequest request = new PostBusinessCardRequest();
        request.convention_id = convention_id;
        request.business_card = business_card;

        new AppDataRoomService().PostBusinessCard(request, listener, accessToken);
    }


    /**
     * Only the email is sent; no access token is involved in a password reset.
     */
    public static void ResetPassword(String email, Context context, final IPasswordResetDelegate listener) {

        Log.i(TAG, "ServiceHelper GetMedia request begin");


        ResetPasswordRequest request = new ResetPasswordRequest();
        request.email = email;


        new AppDataRoomService().ResetPassword(request, listener, context);

    }


    /**
     * Sends the stored analytics event objects as they are, with the token passed separately.
     */
    public static void PostEvents(String accessToken, List<AnalyticsEvent> events, Context context, final IPostEventsDelegate listener) {

        Log.i(TAG, "ServiceHelper PostEvents begin");


        PostEventsRequest request = new PostEventsRequest();
        request.events = events;
        new AppDataRoomService().PostEvents(request, listener, context, accessToken);


    }

    public static void PostApiThreeEvents(String accessToken, List<GenericAnalyticsEvent> events, Context context, final IPostGenericEventsDelegate listener){

        Log.i(TAG, "ServiceHelper PostEvents begin");

        PostGenericEventsRequest request = new PostGenericEventsRequest();

        List<HashMap<String, String>> postEvents = new ArrayList<>();

        // Each event is reduced to its parameter map, and the list keeps the order of events. An
        // empty input gives an empty events list.
        for (GenericAnalyticsEvent event : events) {


            postEvents.add(event.getParameters());
        }

        request.events = postEvents;
        new AppDataRoomService().PostGenericAnalytics(request, listener, accessToken);

    }



    /**
     * The listener comes before the context in this signature, unlike most methods in this class.
     */
    public static void PostEmail(String access_token, String subject, String body, String from, String to, String bcc, final IPostEmailDelegate listener, Context context) {

        Log.i(TAG, "ServiceHelper PostEmail begin");


        PostEmailRequest request = new PostEmailRequest();
        request.to = to;
        request.from = from;
        request.bcc = bcc;
        request.subject = subject;
        request.body = body;
        new AppDataRoomService().PostEmail(request, listener, context, access_token);


    }


    public static void GetLead(String guid, Activity context, final IGetLeadDelegate listener) {


        GetLeadRequest request = new GetLeadRequest();
        // Uses the selected account's token. The listener receives the raw GetLeadResponse, and
        // nothing is stored locally, unlike GetLeadDetailsFromGuidURL.
        request.accessToken = DatabaseManager.getInstance().getSession().getSelectedAccount().getPlainAccessToken();
        request.URL = String.format("%s%s%s", api3BaseURL, "leads/", guid);
        request.GUID = guid;


        new AppDataRoomService().GetLead(request, guid, listener, context);

    }

    public static void GetFollowUpTokenCount(final IGetFollowUpTokenCountDelegate listener) {

        GetFollowUpTokenRequest request = new GetFollowUpTokenRequest();
        // Needs no Context; the token comes from the session's selected account.
        request.accessToken = DatabaseManager.getInstance().getSession().getSelectedAccount().getPlainAccessToken();
        request.URL = String.format("%s%s", api3BaseURL, "token");

        new AppDataRoomService().GetFollowUpTokenCount(request, listener);

    }

    public static void PostDevice(Context context, final IPostDeviceDelegate listener) {

        Log.i(TAG, "ServiceHelper PostDevice begin");


        PostDeviceRequest request = new PostDeviceRequest();

        // Reads the token from the session itself rather than from its selected account, unlike
        // the other session-based calls.
        String access_token = DatabaseManager.getInstance().getSession().getPlainAccessToken();

        request.device_token = DatabaseManager.getInstance().getSession().getFcmDeviceToken();
        // The notification-permission state is read when the call is made, so each post reports
        // the current setting.
        request.push_notifications_enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        // The platform application name comes from a string resource, so it can vary between
        // builds.
        request.sns_platform_application_name = context.getResources().getString(R.string.sns_platform_application_name);


        new AppDataRoomService().PostDevice(access_token, request, listener);

    }


    public static void GetNotifications(String accessToken, Context context, final IGetNotificationsDelegate listener) {

        Log.i(TAG, "ServiceHelper GetNotifications request begin");


        GetNotificationsRequest request = new GetNotificationsRequest();
        request.accessToken = accessToken;

        // Lists notifications from the main base using the caller's token.
        request.URL = String.format("%s%s", baseURL, "2/notifications/list");

        new AppDataRoomService().GetNotifications(request, listener, context);



    }


}
