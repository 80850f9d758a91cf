/*
 * Wraps each backend endpoint the app uses in a method that builds a Retrofit interface from
 * RestService's base or V3 instance, enqueues one asynchronous call and turns the outcome into a
 * response object for a delegate. Most callbacks fill the same three fields on that result:
 * Success, responseCode as the HTTP status in text form, and errorMessage taken from the error
 * body. Many GET methods start a new Thread for the delegate on a response but call it directly on
 * failure, so a delegate may run on either thread. Lead posting reads lead field options from
 * DatabaseManager to turn stored answers into readable attribute text, and marks each lead as sent
 * once the server accepts it with status 200. No state is kept between calls apart from the
 * constant log tag.
 */
package com.valnotix.adr.service;

import android.content.Context;
import android.util.Log;

import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Lead;
import com.valnotix.adr.db.models.LeadFieldOption;
import com.valnotix.adr.db.models.LeadResponse;
import com.valnotix.adr.service.apimodels.apiCategories;
import com.valnotix.adr.service.apimodels.apiCategoryLite;
import com.valnotix.adr.service.apimodels.apiContentGroups;
import com.valnotix.adr.service.apimodels.apiConventions;
import com.valnotix.adr.service.apimodels.apiFollowUpToken;
import com.valnotix.adr.service.apimodels.apiLanguages;
import com.valnotix.adr.service.apimodels.apiMedia;
import com.valnotix.adr.service.apimodels.apiNotificationList;
import com.valnotix.adr.service.apimodels.apiSharedAgendas;
import com.valnotix.adr.service.apimodels.apiTagItem;
import com.valnotix.adr.service.apimodels.apiVptBundle;
import com.valnotix.adr.service.interfaces.IGetAccountDetailDelegate;
import com.valnotix.adr.service.interfaces.IGetCategoriesDelegate;
import com.valnotix.adr.service.interfaces.IGetCategoriesLiteDelegate;
import com.valnotix.adr.service.interfaces.IGetContentGroupsDelegate;
import com.valnotix.adr.service.interfaces.IGetConventionDelegate;
import com.valnotix.adr.service.interfaces.IGetFollowUpTokenCountDelegate;
import com.valnotix.adr.service.interfaces.IGetLanguageDetailDelegate;
import com.valnotix.adr.service.interfaces.IGetLanguagesDelegate;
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
import com.valnotix.adr.service.interfaces.PostLogin;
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
import com.valnotix.adr.service.response.GetAccountDetailResponse;
import com.valnotix.adr.service.response.GetCategoriesLiteResponse;
import com.valnotix.adr.service.response.GetCategoriesResponse;
import com.valnotix.adr.service.response.GetContentGroupsResponse;
import com.valnotix.adr.service.response.GetConventionResponse;
import com.valnotix.adr.service.response.GetFollowUpTokenResponse;
import com.valnotix.adr.service.response.GetLanguageDetailResponse;
import com.valnotix.adr.service.response.GetLanguagesResponse;
import com.valnotix.adr.service.response.GetMediaResponse;
import com.valnotix.adr.service.response.GetNotificationsResponse;
import com.valnotix.adr.service.response.GetSharedAgendaResponse;
import com.valnotix.adr.service.response.GetTagsResponse;
import com.valnotix.adr.service.response.LoginResponse;
import com.valnotix.adr.service.response.PostAgendaResponse;
import com.valnotix.adr.service.response.PostDeviceResponse;
import com.valnotix.adr.service.response.PostEmailResponse;
import com.valnotix.adr.service.response.PostEventsResponse;
import com.valnotix.adr.service.response.PostLeadResponse;
import com.valnotix.adr.service.response.PostRegisterDealerResponse;
import com.valnotix.adr.service.response.PostRegisterResponse;
import com.valnotix.adr.service.response.ResetPasswordResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-instance state, so one instance can serve many overlapping requests. TAG is read
 * only by the log line in GetAccountDetail.
 */
class AppDataRoomService { private static final String TAG = "com.valnotix.adr";

    /**
     * Sends the login form to PostLogin on the base Retrofit instance. The delegate's Success
     * reflects whether a body was parsed, not the status code itself, and the delegate is called
     * once on every path.
     */
    public void Login(final LoginRequest request, final ILoginDelegate delegate, Context context){

        PostLogin postLogin = RestService.getBaseRetrofitInstance().create(PostLogin.class);

        // A null AccountId is sent as an empty string rather than the text "null". Otherwise the
        // number is sent as its int value in decimal, so 42 becomes "42".
        String accountID = "";
        if(request.AccountId != null){
            accountID = String.valueOf(request.AccountId.intValue());
        }

        // All seven arguments are positional strings. Reordering them here or in
        // PostLogin.postJson silently sends each value under the wrong field.
        Call<LoginResponse> call = postLogin.postJson("password", accountID, request.Username, request.Password, "read write", "YOUR_CLIENT_SECRET", "YOUR_CLIENT_ID");

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                // Retrofit leaves body() null for non-2xx statuses and for empty bodies, so this
                // branch is the error path. It tries to surface the server's error_description
                // text.
                if(response.body() == null){
                    LoginResponse finalRes = new LoginResponse();
                    finalRes.Success = false;
                    finalRes.responseCode = String.valueOf(response.code());
                    finalRes.errorMessage = String.valueOf(response.errorBody());
                    try{
                        // errorBody().string() consumes the stream, so it can be read only once. A
                        // body that is missing, not JSON or lacks error_description throws here,
                        // and the catch swaps in a fixed hint about email and password. A null
                        // errorBody() on an empty 2xx reply throws NullPointerException, which the
                        // same catch absorbs.
                        JSONObject jarray = new JSONObject(response.errorBody().string());
                        String errorDesc = jarray.getString("error_description");
                        finalRes.errorMessage = errorDesc;
                    }catch (Exception e){
                        finalRes.errorMessage = "Double Check Email and Password";
                        e.printStackTrace();
                    }finally {
                        // Kept in finally so the delegate is called whether or not parsing
                        // succeeded.
                        delegate.LoginComplete(finalRes);
                    }
                }else{
                    // On success errorBody() is null, and String.valueOf(Object) turns that into
                    // the four-character text "null" rather than a null reference.
                    LoginResponse finalRes = response.body();
                    finalRes.Success = true;
                    finalRes.responseCode = String.valueOf(response.code());
                    finalRes.errorMessage = String.valueOf(response.errorBody());

                    delegate.LoginComplete(finalRes);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A network or conversion failure leaves responseCode and errorMessage unset.
                // Callers can rely only on Success being false here.
                LoginResponse response = new LoginResponse();
                response.Success = false;
                delegate.LoginComplete(response);
            }
        });
    }

    /**
     * Fetches one lead by its GUID from the V3 instance. request.accessToken and request.GUID are
     * passed straight into the call.
     */
    public void GetLead(final GetLeadRequest request,String accountUrl , final IGetLeadDelegate delegate, Context context){

        RetroGetLead retroGetLead = RestService.getBaseV3RetrofitInstance().create(RetroGetLead.class);

        // V3 endpoints get the "Bearer " scheme added here, so a token abc is sent as "Bearer
        // abc". The base-instance GETs further down pass request.accessToken unchanged.
        Call<apiLead> call = retroGetLead.getLead("Bearer "+request.accessToken, request.GUID);

        call.enqueue(new Callback<apiLead>() {
            @Override
            public void onResponse(Call<apiLead> call, Response<apiLead> response) {

                    // Success is set true for every HTTP status that reaches onResponse. A 404,
                    // for example, still reports Success with lead null, so callers must check
                    // lead or responseCode.
                    GetLeadResponse finalRes = new GetLeadResponse();
                    finalRes.lead = response.body();
                    finalRes.Success = true;
                    finalRes.responseCode = String.valueOf(response.code());
                    finalRes.errorMessage = String.valueOf(response.errorBody());

                    // The delegate runs on a freshly started thread, while onFailure below calls
                    // it directly on Retrofit's callback thread. GetLeadComplete must therefore
                    // not assume it runs on either one.
                    new Thread(new Runnable(){
                        @Override
                        public void run(){
                            delegate.GetLeadComplete(finalRes);
                        }
                    }).start();

            }

            @Override
            public void onFailure(Call<apiLead> call, Throwable t) {
                GetLeadResponse response = new GetLeadResponse();
                response.Success = false;
                delegate.GetLeadComplete(response);
            }
        });
    }

    /**
     * Same pattern as GetLead, with the Bearer token as the only input. apiFollowUpToken is null
     * whenever the server sent no parsable body, yet Success is still true.
     */
    public void GetFollowUpTokenCount(final GetFollowUpTokenRequest request, final IGetFollowUpTokenCountDelegate delegate){

        RetroGetFollowupToken retroGetFollowupToken = RestService.getBaseV3RetrofitInstance().create(RetroGetFollowupToken.class);

        Call<apiFollowUpToken> call = retroGetFollowupToken.getFollowupToken("Bearer "+request.accessToken);

        call.enqueue(new Callback<apiFollowUpToken>() {
            @Override
            public void onResponse(Call<apiFollowUpToken> call, Response<apiFollowUpToken> response) {
                GetFollowUpTokenResponse finalRes = new GetFollowUpTokenResponse();
                finalRes.Success = true;
                finalRes.apiFollowUpToken = response.body();
                finalRes.responseCode = String.valueOf(response.code());
                finalRes.errorMessage = String.valueOf(response.errorBody());

                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        delegate.GetFollowUpToken(finalRes);
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<apiFollowUpToken> call, Throwable t) {
                GetFollowUpTokenResponse response = new GetFollowUpTokenResponse();
                response.Success = false;
                delegate.GetFollowUpToken(response);
            }
        });
    }

    /**
     * Always requests the language list with the fixed code "en", whatever language the user has
     * selected.
     */
    public void GetLanguages(final GetLanguagesRequest request, final IGetLanguagesDelegate delegate, Context context){

        RetroGetLanguages retroGetLanguages = RestService.getBaseRetrofitInstance().create(RetroGetLanguages.class);
        Call<apiLanguages> call = retroGetLanguages.getLanguages(request.accessToken, "en");

        call.enqueue(new Callback<apiLanguages>() {
            @Override
            public void onResponse(Call<apiLanguages> call, Response<apiLanguages> response) {
                // body() may be null on an error status. setapiLanguages stores whatever came
                // back, including null.
                apiLanguages finalRes = response.body();

                GetLanguagesResponse getLanguagesResponse = new GetLanguagesResponse();
                getLanguagesResponse.setapiLanguages(finalRes);
                getLanguagesResponse.Success = true;
                getLanguagesResponse.responseCode = String.valueOf(response.code());
                getLanguagesResponse.errorMessage = String.valueOf(response.errorBody());

                // Unlike GetLead, any status other than 200 clears Success here. The comparison is
                // exact, so 201 or 204 also count as failure.
                if(response.code() != 200){
                    getLanguagesResponse.Success = false;
                }

                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        delegate.GetLanguagesComplete(getLanguagesResponse);
                    }
                }).start();

            }

            @Override
            public void onFailure(Call<apiLanguages> call, Throwable t) {
                GetLanguagesResponse response = new GetLanguagesResponse();
                response.Success = false;
                delegate.GetLanguagesComplete(response);
            }
        });
    }

    /**
     * The response class is the Gson target itself, so the parsed body becomes the result and the
     * status fields are written onto it.
     */
    public void GetLanguageDetail(final GetLanguageDetailRequest request, final IGetLanguageDetailDelegate delegate, Context context){

        RetroGetLanguage retroGetLanguage = RestService.getBaseRetrofitInstance().create(RetroGetLanguage.class);
        Call<GetLanguageDetailResponse> call =  retroGetLanguage.getLanguages(request.accessToken, request.languageCode);

        call.enqueue(new Callback<GetLanguageDetailResponse>() {
            @Override
            public void onResponse(Call<GetLanguageDetailResponse> call, Response<GetLanguageDetailResponse> response) {
                GetLanguageDetailResponse detailRes;

                // A missing body is replaced with an empty instance. The status fields can then
                // still be set, and the delegate never receives null.
                if(response.body() != null){
                    detailRes = response.body();
                }else{
                    detailRes = new GetLanguageDetailResponse();
                }

                detailRes.Success = true;
                detailRes.responseCode = String.valueOf(response.code());
                detailRes.errorMessage = String.valueOf(response.errorBody());

                if(response.code() != 200){
                    detailRes.Success = false;
                }

                // Copied into a final local because the anonymous Runnable can capture only
                // effectively final variables, and detailRes is assigned in two branches.
                GetLanguageDetailResponse finalRes = detailRes;
                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        delegate.GetLanguageDetailComplete(finalRes);
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<GetLanguageDetailResponse> call, Throwable t) {
                GetLanguageDetailResponse finalRes = new GetLanguageDetailResponse();
                finalRes.Success = false;
                delegate.GetLanguageDetailComplete(finalRes);
            }
        });
    }

    /**
     * Mirrors GetLanguageDetail for the account record on the base instance. It writes a start
     * marker to logcat under TAG before building the call.
     */
    public void GetAccountDetail(final GetAccountDetailRequest request, final IGetAccountDetailDelegate delegate, Context context){

        Log.i(TAG, "ServiceHelper GetAccountDetail request begin");

        RetroGetAccountDetail retroGetAccountDetail = RestService.getBaseRetrofitInstance().create(RetroGetAccountDetail.class);
        Call<GetAccountDetailResponse> call = retroGetAccountDetail.getAccount(request.accessToken, request.languageCode);
        call.enqueue(new Callback<GetAccountDetailResponse>() {
            @Override
            public void onResponse(Call<GetAccountDetailResponse> call, Response<GetAccountDetailResponse> response) {
                GetAccountDetailResponse detailRes;

                // An error status leaves body() null, so a blank GetAccountDetailResponse is used
                // and only its status fields carry information.
                if(response.body() != null){
                    detailRes = response.body();
                }else{
                    detailRes = new GetAccountDetailResponse();
                }

                detailRes.Success = true;
                detailRes.responseCode = String.valueOf(response.code());
                detailRes.errorMessage = String.valueOf(response.errorBody());

                // Any status other than exactly 200 is reported as failure, even when a body was
                // parsed.
                if(response.code() != 200){
                    detailRes.Success = false;
                }

                GetAccountDetailResponse finalRes = detailRes;
                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        delegate.GetAccountDetailComplete(finalRes);
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<GetAccountDetailResponse> call, Throwable t) {
                GetAccountDetailResponse finalRes = new GetAccountDetailResponse();

                finalRes.Success = false;

                delegate.GetAccountDetailComplete(finalRes);
            }
        });
    }

    /**
     * context must be non-null because the string resource is read through it before any request
     * is made.
     */
    public void GetContentGroups(final GetContentGroupsRequest request, final IGetContentGroupsDelegate delegate, Context context){
        ModusApiGetters retroGetContentGroups = RestService.getBaseRetrofitInstance().create(ModusApiGetters.class);

        // The app identifier comes from a string resource. When the resource is empty,
        // appIdentifier stays "" and that empty value is sent.
        String appIdentifier = "";
        if(!context.getResources().getString(R.string.appIdentifierForGroupList).equals("")){
             appIdentifier = context.getResources().getString(R.string.appIdentifierForGroupList);
        }

        // The third argument is the fixed string "1" on every call.
        Call<apiContentGroups> call = retroGetContentGroups.getContentGroups(request.accessToken, request.languageCode, "1", appIdentifier);

        call.enqueue(new Callback<apiContentGroups>() {
            @Override
            public void onResponse(Call<apiContentGroups> call, Response<apiContentGroups> response) {
                // Groups may be null on an error status while Success stays true, so responseCode
                // is the only sign of a server error.
                apiContentGroups apiContentGroups = response.body();
                GetContentGroupsResponse finalRes = new GetContentGroupsResponse();
                finalRes.Success = true;
                finalRes.responseCode = String.valueOf(response.code());
                finalRes.errorMessage = String.valueOf(response.errorBody());
                finalRes.Groups = apiContentGroups;

                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        delegate.GetContentGroupsComplete(finalRes);
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<apiContentGroups> call, Throwable t) {
                GetContentGroupsResponse cgResponse = new GetContentGroupsResponse();
                cgResponse.Success = false;
                delegate.GetContentGroupsComplete(cgResponse);
            }
        });
    }

    /**
     * request.contentGroup must be non-null, or getId() throws before anything is sent. Its id is
     * passed as decimal text, so id 7 becomes "7".
     */
    public void GetCategories(final GetCategoriesRequest request, final IGetCategoriesDelegate delegate, Context context){
        RetroGetCategory retroGetCategory = RestService.getBaseRetrofitInstance().create(RetroGetCategory.class);
        Call<apiCategories> call = retroGetCategory.getCategories(request.accessToken, request.languageCode, "1", String.valueOf(request.contentGroup.getId()));

        call.enqueue(new Callback<apiCategories>() {
            @Override
            public void onResponse(Call<apiCategories> call, Response<apiCategories> response) {
                GetCategoriesResponse finalRes = new GetCategoriesResponse();
                finalRes.Success = true;
                // Categories is null when the status carried no body, but Success is still true.
                finalRes.Categories = response.body();
                finalRes.responseCode = String.valueOf(response.code());
                finalRes.errorMessage = String.valueOf(response.errorBody());

                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        delegate.GetCategoriesComplete(finalRes);
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<apiCategories> call, Throwable t) {
                GetCategoriesResponse finalRes = new GetCategoriesResponse();
                finalRes.Success = false;
                delegate.GetCategoriesComplete(finalRes);
            }
        });


    }

    /**
     * Picks between two overloads of getCategoriesLite: one without a group filter when
     * contentGroup is null, and one that adds the group id and the fixed "1".
     */
    public void GetCategoriesLite(final GetCategoriesRequest request, final IGetCategoriesLiteDelegate delegate, Context context){

        RetroCategoriesLite retroCategoriesLite = RestService.getBaseV3RetrofitInstance().create(RetroCategoriesLite.class);
        // The language comes from the session's selected language and falls back to "en" when none
        // is selected. getSession() is called twice and must return non-null both times.
        String languageCode = DatabaseManager.getInstance().getSession().getSelectedLanguage() != null ? DatabaseManager.getInstance().getSession().getSelectedLanguage().getCode() : "en";
        // A Retrofit Call only describes a request. If it is replaced below, this one is never
        // enqueued and sends nothing.
        Call<ArrayList<apiCategoryLite>> call = retroCategoriesLite.getCategoriesLite("Bearer "+request.accessToken, languageCode);

        if(request.contentGroup != null) {
            // With a group, the overload receives the group id, "1" and the language, so group 12
            // in French gives ("12", "1", "fr").
            call = retroCategoriesLite.getCategoriesLite("Bearer "+request.accessToken, String.valueOf(request.contentGroup.getId()), "1", languageCode);
        }

        call.enqueue(new Callback<ArrayList<apiCategoryLite>>() {
            @Override
            public void onResponse(Call<ArrayList<apiCategoryLite>> call, Response<ArrayList<apiCategoryLite>> response) {
                GetCategoriesLiteResponse finalRes = new GetCategoriesLiteResponse();
                finalRes.Categories = response.body();
                finalRes.Success = true;
                finalRes.responseCode = String.valueOf(response.code());
                finalRes.errorMessage = String.valueOf(response.errorBody());

                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        delegate.GetCategoriesComplete(finalRes);
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<ArrayList<apiCategoryLite>> call, Throwable t) {
                GetCategoriesLiteResponse finalRes = new GetCategoriesLiteResponse();
                finalRes.Success = false;

                delegate.GetCategoriesComplete(finalRes);
            }
        });

    }

    /**
     * languageCodes are joined by commaSeparatedString, so the list must hold at least one code.
     * contentGroup must be non-null for its id.
     */
    public void GetMedia(final GetMediaRequest request, final IGetMediaDelegate delegate, Context context){
        RetroGetMedia retroGetMedia= RestService.getBaseV3RetrofitInstance().create(RetroGetMedia.class);
        Call<ArrayList<apiMedia>> call = retroGetMedia.getMedia("Bearer "+request.accessToken, String.valueOf(request.contentGroup.getId()), commaSeparatedString(request.languageCodes));

        call.enqueue(new Callback<ArrayList<apiMedia>>() {
            @Override
            public void onResponse(Call<ArrayList<apiMedia>> call, Response<ArrayList<apiMedia>> response) {
                GetMediaResponse finalRes = new GetMediaResponse();
                finalRes.Success = true;
                // Medias is null when the response has no body, while Success stays true.
                finalRes.Medias = response.body();
                finalRes.responseCode = String.valueOf(response.code());
                finalRes.errorMessage = String.valueOf(response.errorBody());

                // Handed off on a new thread here, but given to the delegate directly on failure.
                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        delegate.GetMediaComplete(finalRes);
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<ArrayList<apiMedia>> call, Throwable t) {
                GetMediaResponse finalRes = new GetMediaResponse();
                finalRes.Success = false;
                delegate.GetMediaComplete(finalRes);
            }
        });
    }

    /**
     * No status wrapper is built here: the delegate gets the parsed bundle or null. Null covers
     * both a network failure and any response without a body, so the two cannot be told apart.
     */
    public void VirtualBundle(final VPTBundle request, final IgetVptBundle delegate) {
        GetVPTBundle getVPTBundle = RestService.getBaseV3RetrofitInstance().create(GetVPTBundle.class);
        Call<apiVptBundle> call = getVPTBundle.getVPTBundle("Bearer "+request.token);

        call.enqueue(new Callback<apiVptBundle>() {
            @Override
            public void onResponse(Call<apiVptBundle> call, Response<apiVptBundle> response) {
                delegate.GetVptComplete(response.body());
            }

            @Override
            public void onFailure(Call<apiVptBundle> call, Throwable t) {
                delegate.GetVptComplete(null);
            }
        });
    }

    /**
     * Package-private, and uses GetMediaRequest only for its access token.
     */
    void GetThemes(final GetMediaRequest request, final IGetThemeDelegate delegate, Context context){
        RetroGetThemes retroGetThemes= RestService.getBaseV3RetrofitInstance().create(RetroGetThemes.class);
        Call<GetThemeResponse> call = retroGetThemes.getThemes("Bearer "+request.accessToken);

        call.enqueue(new Callback<GetThemeResponse>() {
            @Override
            public void onResponse(Call<GetThemeResponse> call, Response<GetThemeResponse> response) {
                // error responses carry no body
                GetThemeResponse finalRes = response.body() != null ? response.body() : new GetThemeResponse();
                // Success is true for any status that reaches onResponse; only responseCode tells
                // a server error apart.
                finalRes.Success = true;
                finalRes.responseCode = String.valueOf(response.code());
                finalRes.errorMessage = String.valueOf(response.errorBody());

                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        delegate.GetThemeComplete(finalRes);
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<GetThemeResponse> call, Throwable t) {
                GetThemeResponse finalRes = new GetThemeResponse();
                finalRes.Success = false;
                delegate.GetThemeComplete(finalRes);
            }
        });
    }

    /**
     * Same flow as GetThemes. tags is null when the status carried no body.
     */
    void GetTags(final GetTagsRequest request, final IGetTagsDelegate delegate, Context context){
        RetroGetTags retroGetTags= RestService.getBaseV3RetrofitInstance().create(RetroGetTags.class);
        Call<ArrayList<apiTagItem>> call = retroGetTags.getTags("Bearer "+request.accessToken);

        call.enqueue(new Callback<ArrayList<apiTagItem>>() {
            @Override
            public void onResponse(Call<ArrayList<apiTagItem>> call, Response<ArrayList<apiTagItem>> response) {
                GetTagsResponse finalRes = new GetTagsResponse();
                finalRes.Success = true;
                finalRes.tags = response.body();
                finalRes.responseCode = String.valueOf(response.code());
                finalRes.errorMessage = String.valueOf(response.errorBody());

                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        delegate.GetTagsComplete(finalRes);
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<ArrayList<apiTagItem>> call, Throwable t) {
                GetTagsResponse finalRes = new GetTagsResponse();
                finalRes.Success = false;
                delegate.GetTagsComplete(finalRes);
            }
        });
    }

    /**
     * Appends a comma after every code and then drops the last character, so [en, de] builds
     * "en,de," and returns "en,de". An empty list gives "" and substring(0, -1) throws
     * StringIndexOutOfBoundsException. A null element is appended as the text "null".
     */
    private String commaSeparatedString(List<String> languageCodes){
        String result = "";

        StringBuilder sb = new StringBuilder();

        for (String string : languageCodes) {
            sb.append(string).append(",");
        }

        result = sb.toString();
        result = result.substring(0, result.length() - 1);

        return result;
    }

    /**
     * Uses the base instance, so the access token is passed as is with no "Bearer " prefix added.
     */
    void GetSharedAgenda(final GetSharedAgendaRequest request, final IGetSharedAgendaDelegate delegate, Context context){
        RetroGetSharedAgendas retroGetSharedAgendas = RestService.getBaseRetrofitInstance().create(RetroGetSharedAgendas.class);
        Call<apiSharedAgendas> call = retroGetSharedAgendas.getSharedAgendas(request.accessToken);

        call.enqueue(new Callback<apiSharedAgendas>() {
            @Override
            public void onResponse(Call<apiSharedAgendas> call, Response<apiSharedAgendas> response) {
                GetSharedAgendaResponse finalRes = new GetSharedAgendaResponse();
                finalRes.Success = true;
                // sharedAgendas is null on a bodiless status while Success stays true.
                finalRes.sharedAgendas = response.body();
                finalRes.responseCode = String.valueOf(response.code());
                finalRes.errorMessage = String.valueOf(response.errorBody());

                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        delegate.GetSharedAgendaComplete(finalRes);
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<apiSharedAgendas> call, Throwable t) {
                GetSharedAgendaResponse finalRes = new GetSharedAgendaResponse();
                finalRes.Success = false;
                delegate.GetSharedAgendaComplete(finalRes);
            }
        });
    }

    /**
     * Same shape as GetSharedAgenda for the convention list, also passing the raw access token.
     */
    void GetConvention(final GetConventionRequest request, final IGetConventionDelegate delegate, Context context){
        RetroGetConvention retroGetConvention = RestService.getBaseRetrofitInstance().create(RetroGetConvention.class);
        Call<apiConventions> call = retroGetConvention.getConventions(request.accessToken);

        call.enqueue(new Callback<apiConventions>() {
            @Override
            public void onResponse(Call<apiConventions> call, Response<apiConventions> response) {
                GetConventionResponse finalRes = new GetConventionResponse();
                finalRes.Success = true;
                // conventionsList is null when no body came back, regardless of Success.
                finalRes.conventionsList = response.body();
                finalRes.responseCode = String.valueOf(response.code());
                finalRes.errorMessage = String.valueOf(response.errorBody());

                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        delegate.GetConventionComplete(finalRes);
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<apiConventions> call, Throwable t) {
                GetConventionResponse finalRes = new GetConventionResponse();
                finalRes.Success = false;
                delegate.GetConventionComplete(finalRes);
            }
        });
    }

    /**
     * Posts the request object itself as the body on the V3 instance with no token. Success is
     * true only for exactly HTTP 200.
     */
    public void ResetPassword(final ResetPasswordRequest request, final IPasswordResetDelegate delegate, Context context){
        RetroResetPassword retroResetPassword = RestService.getBaseV3RetrofitInstance().create(RetroResetPassword.class);
        Call<ResetPasswordResponse> call = retroResetPassword.postJson(request);

        call.enqueue(new Callback<ResetPasswordResponse>() {
            @Override
            public void onResponse(Call<ResetPasswordResponse> call, Response<ResetPasswordResponse> response) {
               ResetPasswordResponse finalRes = response.body();
                // With no body, the delegate gets a bare response whose responseCode and
                // errorMessage stay unset. A 400 and an empty 200 therefore look the same to the
                // caller.
                if(finalRes==null){
                    finalRes = new ResetPasswordResponse();
                    finalRes.Success = false;
                    delegate.PasswordResetComplete(finalRes);
                }else{
                    finalRes.responseCode = String.valueOf(response.code());
                    finalRes.errorMessage = String.valueOf(response.errorBody());

                    if(response.code()==200){
                        finalRes.Success = true;
                    }else{
                        finalRes.Success = false;
                    }
                    delegate.PasswordResetComplete(finalRes);
                }
            }

            @Override
            public void onFailure(Call<ResetPasswordResponse> call, Throwable t) {
                ResetPasswordResponse finalRes = new ResetPasswordResponse();
                finalRes.Success = false;
                delegate.PasswordResetComplete(finalRes);
            }
        });
    }

    /**
     * tokenType is passed unchanged as the first argument, with no "Bearer " added, so the caller
     * must supply the whole value it expects.
     */
    public void PostEvents(final PostEventsRequest request, final IPostEventsDelegate delegate, Context context, String tokenType){
        RetroPostEvents retroPostEvents = RestService.getBaseRetrofitInstance().create(RetroPostEvents.class);
        Call<PostEventsResponse> call = retroPostEvents.postJson(tokenType,request);

        call.enqueue(new Callback<PostEventsResponse>() {
            @Override
            public void onResponse(Call<PostEventsResponse> call, Response<PostEventsResponse> response) {
                PostEventsResponse finalRes = response.body();

                if (finalRes != null) {

                    finalRes.responseCode = String.valueOf(response.code());
                    finalRes.errorMessage = String.valueOf(response.errorBody());
                    // A body exists only for 2xx statuses, so this else runs only for 2xx codes
                    // other than 200. For example, 201 with a body yields Success false.
                    if(response.code()==200){
                        finalRes.Success = true;
                    }else{
                        finalRes.Success = false;
                    }
                    delegate.PostEventsComplete(finalRes);
                }else{
                    PostEventsResponse postEventsRes = new PostEventsResponse();
                    postEventsRes.Success = false;
                    delegate.PostEventsComplete(postEventsRes);
                }
            }

            @Override
            public void onFailure(Call<PostEventsResponse> call, Throwable t) {
                PostEventsResponse finalRes = new PostEventsResponse();
                finalRes.Success = false;
                delegate.PostEventsComplete(finalRes);
            }
        });
    }

    /**
     * Same flow as PostEvents. tokenType is passed through untouched, and only an exact 200 with a
     * body counts as success.
     */
    public void PostAgenda(final PostAgendaRequest request, final IPostAgendaDelegate delegate, Context context, String tokenType){
        RetroPostAgenda retroPostAgenda = RestService.getBaseRetrofitInstance().create(RetroPostAgenda.class);
        Call<PostAgendaResponse> call = retroPostAgenda.postJson(tokenType,request);

        call.enqueue(new Callback<PostAgendaResponse>() {
            @Override
            public void onResponse(Call<PostAgendaResponse> call, Response<PostAgendaResponse> response) {
                PostAgendaResponse finalRes = response.body();

                if (finalRes != null) {

                    finalRes = response.body();
                    finalRes.responseCode = String.valueOf(response.code());
                    finalRes.errorMessage = String.valueOf(response.errorBody());
                    if(response.code()==200){
                        finalRes.Success = true;
                    }else{
                        finalRes.Success = false;
                    }
                    delegate.PostAgendaComplete(finalRes);
                }else{
                    PostAgendaResponse postAgendaRes = new PostAgendaResponse();
                    postAgendaRes.Success = false;
                    delegate.PostAgendaComplete(postAgendaRes);
                }
            }

            @Override
            public void onFailure(Call<PostAgendaResponse> call, Throwable t) {
                PostAgendaResponse finalRes = new PostAgendaResponse();
                finalRes.Success = false;
                delegate.PostAgendaComplete(finalRes);
            }
        });
    }

    /**
     * Sends one request per lead rather than one batch. Each pass builds a one-element list,
     * converts the lead, enqueues the post, then starts a new list for the next lead.
     */
    public void PostLead(final PostLeadRequest request, final IPostLeadDelegate delegate, Context context, String tokenType){
        RetroPostLead retroPostLead = RestService.getBaseRetrofitInstance().create(RetroPostLead.class);

        ArrayList<apiLeadPostObject> leadObject = new ArrayList<>();

        // request.leads must be non-null. An empty collection sends nothing and never calls the
        // delegate.
        for(Lead lead : request.leads){
            apiLeadPostObject leadObj = new apiLeadPostObject();
            // getGuid() must return non-null, since toString is called on it.
            leadObj.guid = lead.getGuid().toString();
            leadObj.convention_id = lead.getConvention_id();
            leadObj.startTime = lead.getDate();
            leadObj.scanString = lead.getScanString();
            // Attributes are built from the stored answers first and demo info second.
            // consent_opt_in is put last, so it overrides any answer or demo entry with that key.
            leadObj.leadAttributes = getLeadAttributesFromLeadResponses(lead.getLeadResponses(),lead.getDemoInfo());
            leadObj.leadAttributes.put("consent_opt_in",lead.getConsent_opt_in());
            leadObject.add(leadObj);

            // A new Retrofit proxy is not needed per lead; the same retroPostLead creates a
            // separate Call for each iteration.
            Call<PostLeadResponse> call = retroPostLead.postJson(tokenType, new LeadPostRequest(leadObject));
            call.enqueue(new Callback<PostLeadResponse>() {
                @Override
                public void onResponse(Call<PostLeadResponse> call, Response<PostLeadResponse> response) {
                    PostLeadResponse finalRes = response.body();

                    if(finalRes != null){
                        finalRes.responseCode = String.valueOf(response.code());
                        finalRes.errorMessage = String.valueOf(response.errorBody());

                        // Only an exact 200 marks the lead as sent and persists it. The callback
                        // captures this iteration's lead, so each response updates the lead it was
                        // sent for.
                        if(response.code() == 200){
                            finalRes.Success = true;
                            lead.setSentServer(true);
                            DatabaseManager.getInstance().updateLead(lead);
                        }else{
                            finalRes.Success = false;
                        }

                        // The delegate is called once per lead. Three leads produce three
                        // PostLeadComplete calls in completion order, which need not match loop
                        // order.
                        delegate.PostLeadComplete(finalRes);
                    }else{
                        PostLeadResponse postLeadRes = new PostLeadResponse();
                        postLeadRes.Success = false;
                        delegate.PostLeadComplete(postLeadRes);
                    }
                }

                @Override
                public void onFailure(Call<PostLeadResponse> call, Throwable t) {
                    PostLeadResponse finalRes = new PostLeadResponse();
                    finalRes.Success = false;
                    delegate.PostLeadComplete(finalRes);
                }
            });
            // Because a new list is made for each lead, no two requests share a list object.
            leadObject = new ArrayList<>();
        }

    }

    /**
     * Turns each stored answer into a field-name to display-text entry, resolving option ids
     * through DatabaseManager. demoInfo is merged last and wins on duplicate keys.
     */
    private HashMap<String, String> getLeadAttributesFromLeadResponses(Collection<LeadResponse> leadResponses, HashMap<String, String> demoInfo){
        HashMap<String, String> attributes = new HashMap<>();

        for(LeadResponse leadResponse : leadResponses){

            // Answers without a linked field keep their own key and raw response, which may be
            // null.
            if(leadResponse.getLeadField() == null){
                attributes.put(leadResponse.getKey(), leadResponse.getResponse());
            }else{

                String value = "";

                // Free-text controls pass the raw response through. getControltype() must be
                // non-null, and the match is exact, so "TextField" would fall through to the
                // option lookup below.
                if(leadResponse.getLeadField().getControltype().equals("textfield") || leadResponse.getLeadField().getControltype().equals("textarea")){
                    value = leadResponse.getResponse();
                }else if(leadResponse.getLeadField().getControltype().equals("multi_select")){
                    boolean first = true;
                    if(leadResponse.getResponse() != null){
                        // A multi_select response stores option ids separated by semicolons. For
                        // example, "3; ;7" splits into "3", " " and "7", and trimming turns the
                        // middle one into "" which is skipped. If both ids resolve to options
                        // named Red and Blue, the value becomes "Red, Blue".
                        String[] itemIndexes = leadResponse.getResponse().split(";");
                        for(String itemIndex : itemIndexes){
                            itemIndex = itemIndex.trim();
                            if(itemIndex.equals("") || itemIndex.length() == 0) {
                                continue;
                            }
                            LeadFieldOption option = DatabaseManager.getInstance().getLeadFieldOption(leadResponse.getLeadField().getLead_capture_convention_id(), leadResponse.getLeadField().getFormfield_id(), itemIndex);
                            if (option != null) {
                                // first tracks whether a name has been written yet. Ids with no
                                // matching option then add neither a name nor a stray separator,
                                // and a response whose ids all miss leaves the value as "".
                                if(first){
                                    value += (option.getName());
                                    first = false;
                                }else{
                                    value += (", " + option.getName());
                                }
                            }
                        }
                    }
                }else{

                    // Any other control type treats the whole response as one option id. A
                    // non-empty option name wins. Otherwise the raw response is kept unless it is
                    // null, empty or "-1", in which case the value stays "".
                    LeadFieldOption option = DatabaseManager.getInstance().getLeadFieldOption(leadResponse.getLeadField().getLead_capture_convention_id(), leadResponse.getLeadField().getFormfield_id(), leadResponse.getResponse());
                    if(option != null && option.getName() != null && option.getName().length() != 0){
                        value = option.getName();
                    }else if(leadResponse.getResponse() != null && !leadResponse.getResponse().equals("") && !leadResponse.getResponse().equals("-1")){
                        value = leadResponse.getResponse();
                    }
                }

                // Keyed by field name, so when two answers share a field name only the later one
                // in the collection's iteration order survives.
                attributes.put(leadResponse.getLeadField().getName(), value);

            }

        }

        // demoInfo must be non-null. putAll overwrites any answer whose key matches a demo key.
        attributes.putAll(demoInfo);

        return attributes;
    }

    /**
     * The server replies with a flat string map, which is wrapped into a PostLeadResponse's
     * results. The delegate gets the same shape as PostLeadBadge, and its second argument is
     * always "".
     */
    public void PostBusinessCard(final PostBusinessCardRequest request, final IPostBusinessCardDelegate delegate, String tokenType){
        RetroPostBusinessCard retroPostBusinessCard = RestService.getBaseRetrofitInstance().create(RetroPostBusinessCard.class);
        Call<HashMap<String, String>> call = retroPostBusinessCard.postJson(tokenType,request);

        call.enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                HashMap<String,String> finalRes = response.body();

                if (finalRes != null) {

                    PostLeadResponse postLeadResponse = new PostLeadResponse();
                    postLeadResponse.results = response.body();
                    postLeadResponse.responseCode = String.valueOf(response.code());
                    postLeadResponse.errorMessage = String.valueOf(response.errorBody());

                    // Only an exact 200 counts as success, even though any 2xx with a body reaches
                    // this branch.
                    if(response.code()==200){
                        postLeadResponse.Success = true;
                    }else{
                        postLeadResponse.Success = false;
                    }

                    delegate.PostBusinessCardComplete(postLeadResponse,"");
                }else{
                    PostLeadResponse postLeadRes = new PostLeadResponse();
                    postLeadRes.Success = false;
                    delegate.PostBusinessCardComplete(postLeadRes,"");
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                PostLeadResponse finalRes = new PostLeadResponse();
                finalRes.Success = false;
                delegate.PostBusinessCardComplete(finalRes,"");
            }
        });
    }

    /**
     * Same conversion as PostBusinessCard. The map reply goes into results, and the result is
     * delivered through the delegate's PostLeadComplete with "" as the second argument.
     */
    public void PostLeadBadge(final PostLeadBadgeRequest request, final IPostLeadBadgeDelegate delegate, Context context, String tokenType, String accountName){
        RetroPostLeadBadge retroPostLeadBadge = RestService.getBaseRetrofitInstance().create(RetroPostLeadBadge.class);
        Call<HashMap<String, String>> call = retroPostLeadBadge.postJson(tokenType,request);

        call.enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                HashMap<String,String> finalRes = response.body();

                if (finalRes != null) {

                    PostLeadResponse postLeadResponse = new PostLeadResponse();
                    postLeadResponse.results = response.body();
                    postLeadResponse.responseCode = String.valueOf(response.code());
                    postLeadResponse.errorMessage = String.valueOf(response.errorBody());

                    // A 2xx status other than 200 still produces a populated results map but with
                    // Success false.
                    if(response.code()==200){
                        postLeadResponse.Success = true;
                    }else{
                        postLeadResponse.Success = false;
                    }

                    delegate.PostLeadComplete(postLeadResponse,"");
                }else{
                    PostLeadResponse postLeadRes = new PostLeadResponse();
                    postLeadRes.Success = false;
                    delegate.PostLeadComplete(postLeadRes,"");
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                PostLeadResponse finalRes = new PostLeadResponse();
                finalRes.Success = false;
                delegate.PostLeadComplete(finalRes,"");
            }
        });
    }

    /**
     * Uses the V3 instance with RetroRegisterByPass and no token. RegisterByPass below sends the
     * same request type through the same interface on the base instance instead, so the two differ
     * only in the Retrofit instance used.
     */
    public void Register(final RegisterRequest request, final IPostRegisterDelegate delegate, Context context){
        RetroRegisterByPass retroRegisterByPass = RestService.getBaseV3RetrofitInstance().create(RetroRegisterByPass.class);
        Call<PostRegisterResponse> call = retroRegisterByPass.postJson(request);

        call.enqueue(new Callback<PostRegisterResponse>() {
            @Override
            public void onResponse(Call<PostRegisterResponse> call, Response<PostRegisterResponse> response) {
                PostRegisterResponse finalRes = response.body();
                if (finalRes != null) {
                    finalRes = response.body();
                    finalRes.responseCode = String.valueOf(response.code());
                    finalRes.errorMessage = String.valueOf(response.errorBody());

                    // A body reached here means a 2xx status, and only 200 counts as success.
                    if(response.code()==200){
                        finalRes.Success = true;
                    }else{
                        finalRes.Success = false;
                    }

                    delegate.PostRegisterComplete(finalRes,"");
                }else{
                    PostRegisterResponse postLeadRes = new PostRegisterResponse();
                    postLeadRes.Success = false;
                    delegate.PostRegisterComplete(postLeadRes,"");
                }
            }

            @Override
            public void onFailure(Call<PostRegisterResponse> call, Throwable t) {
                PostRegisterResponse finalRes = new PostRegisterResponse();
                finalRes.Success = false;
                delegate.PostRegisterComplete(finalRes,"");
            }
        });
    }

    /**
     * Unlike the other posts, a missing body is not left bare. The status code is recorded, and
     * the error body's "message" field, when it is JSON, replaces the default error text.
     */
    public void RegisterDealer(final RegisterDealerRequest request, final IPostRegisterDealerDelegate delegate, Context context){
        RetroRegisterDealer retroRegisterByPass = RestService.getBaseV3RetrofitInstance().create(RetroRegisterDealer.class);
        Call<PostRegisterDealerResponse> call = retroRegisterByPass.postJson(request);

        call.enqueue(new Callback<PostRegisterDealerResponse>() {
            @Override
            public void onResponse(Call<PostRegisterDealerResponse> call, Response<PostRegisterDealerResponse> response) {
                PostRegisterDealerResponse finalRes = response.body();
                if (finalRes != null) {
                    finalRes = response.body();
                    finalRes.responseCode = String.valueOf(response.code());
                    finalRes.errorMessage = String.valueOf(response.errorBody());

                    if(response.code()==200){
                        finalRes.Success = true;
                    }else{
                        finalRes.Success = false;
                    }
                    delegate.PostRegisterDealerComplete(finalRes,"");
                }else{
                    PostRegisterDealerResponse postLeadRes = new PostRegisterDealerResponse();
                    postLeadRes.Success = false;
                    postLeadRes.responseCode = String.valueOf(response.code());
                    postLeadRes.errorMessage = String.valueOf(response.errorBody());
                    try{
                        // If parsing fails or the error body is null, errorMessage keeps the
                        // String.valueOf text set just above. finally ensures the delegate is
                        // called in both cases.
                        JSONObject jarray = new JSONObject(response.errorBody().string());
                        String errorDesc = jarray.getString("message");
                        postLeadRes.errorMessage = errorDesc;
                    }catch (Exception e){

                        e.printStackTrace();
                    }finally {
                        delegate.PostRegisterDealerComplete(postLeadRes,"");
                    }
                }
            }

            @Override
            public void onFailure(Call<PostRegisterDealerResponse> call, Throwable t) {
                PostRegisterDealerResponse finalRes = new PostRegisterDealerResponse();
                finalRes.Success = false;
                delegate.PostRegisterDealerComplete(finalRes,"");
            }
        });
    }

    /**
     * Same request and callback logic as Register, but built on the base Retrofit instance.
     */
    public void RegisterByPass (final RegisterRequest request, final IPostRegisterDelegate delegate, Context context){
        RetroRegisterByPass retroRegisterByPass = RestService.getBaseRetrofitInstance().create(RetroRegisterByPass.class);
        Call<PostRegisterResponse> call = retroRegisterByPass.postJson(request);

        call.enqueue(new Callback<PostRegisterResponse>() {
            @Override
            public void onResponse(Call<PostRegisterResponse> call, Response<PostRegisterResponse> response) {
                PostRegisterResponse finalRes = response.body();
                if (finalRes != null) {
                    finalRes = response.body();
                    finalRes.responseCode = String.valueOf(response.code());
                    finalRes.errorMessage = String.valueOf(response.errorBody());

                    if(response.code()==200){
                        finalRes.Success = true;
                    }else{
                        finalRes.Success = false;
                    }

                    delegate.PostRegisterComplete(finalRes,"");
                }else{
                    PostRegisterResponse postLeadRes = new PostRegisterResponse();
                    postLeadRes.Success = false;
                    delegate.PostRegisterComplete(postLeadRes,"");
                }
            }

            @Override
            public void onFailure(Call<PostRegisterResponse> call, Throwable t) {
                PostRegisterResponse finalRes = new PostRegisterResponse();
                finalRes.Success = false;
                delegate.PostRegisterComplete(finalRes,"");
            }
        });
    }


    /**
     * Same flow as PostEvents for the email request. tokenType goes through unchanged, and Success
     * needs an exact 200.
     */
    public void PostEmail(final PostEmailRequest request, final IPostEmailDelegate delegate, Context context, String tokenType){
        RetroPostEmail retroPostEmail = RestService.getBaseRetrofitInstance().create(RetroPostEmail.class);
        Call<PostEmailResponse> call = retroPostEmail.postJson(tokenType,request);

        call.enqueue(new Callback<PostEmailResponse>() {
            @Override
            public void onResponse(Call<PostEmailResponse> call, Response<PostEmailResponse> response) {
                PostEmailResponse finalRes = response.body();

                if (finalRes != null) {

                    finalRes = response.body();
                    finalRes.responseCode = String.valueOf(response.code());
                    finalRes.errorMessage = String.valueOf(response.errorBody());
                    if(response.code()==200){
                        finalRes.Success = true;
                    }else{
                        finalRes.Success = false;
                    }
                    delegate.PostEmailComplete(finalRes);
                }else{
                    PostEmailResponse postEmailRes = new PostEmailResponse();
                    postEmailRes.Success = false;
                    delegate.PostEmailComplete(postEmailRes);
                }
            }

            @Override
            public void onFailure(Call<PostEmailResponse> call, Throwable t) {
                PostEmailResponse finalRes = new PostEmailResponse();
                finalRes.Success = false;
                delegate.PostEmailComplete(finalRes);
            }
        });
    }

    /**
     * Takes the token separately from the request and prepends "Bearer ", so token abc is sent as
     * "Bearer abc".
     */
    public void PostDevice(String token, final PostDeviceRequest request, final IPostDeviceDelegate delegate){
        RetrofitPostDevice retrofitPostDevice = RestService.getBaseV3RetrofitInstance().create(RetrofitPostDevice.class);
        Call<PostDeviceResponse> call = retrofitPostDevice.postJson("Bearer "+token,request);

        call.enqueue(new Callback<PostDeviceResponse>() {
            @Override
            public void onResponse(Call<PostDeviceResponse> call, Response<PostDeviceResponse> response) {
                PostDeviceResponse finalRes = response.body();

                if (finalRes != null) {

                    finalRes = response.body();
                    finalRes.responseCode = String.valueOf(response.code());
                    finalRes.errorMessage = String.valueOf(response.errorBody());
                    // A body with a 2xx status other than 200 still reports failure. A missing
                    // body gives a bare result with no status code.
                    if(response.code()==200){
                        finalRes.Success = true;
                    }else{
                        finalRes.Success = false;
                    }

                    delegate.PostDeviceComplete(finalRes,"");
                }else{
                    PostDeviceResponse postDevRes = new PostDeviceResponse();
                    postDevRes.Success = false;
                    delegate.PostDeviceComplete(postDevRes,"");
                }
            }

            @Override
            public void onFailure(Call<PostDeviceResponse> call, Throwable t) {
                PostDeviceResponse finalRes = new PostDeviceResponse();
                finalRes.Success = false;
                delegate.PostDeviceComplete(finalRes,"");
            }
        });
    }

    /**
     * Base instance with the raw access token. notificationLists is null when the status carried
     * no body.
     */
    public void GetNotifications(final GetNotificationsRequest request, final IGetNotificationsDelegate delegate, Context context){
        RetrofitGetNotifications retrofitGetNotifications = RestService.getBaseRetrofitInstance().create(RetrofitGetNotifications.class);
        Call<apiNotificationList> call = retrofitGetNotifications.getNotifications(request.accessToken);

        call.enqueue(new Callback<apiNotificationList>() {
            @Override
            public void onResponse(Call<apiNotificationList> call, Response<apiNotificationList> response) {
                GetNotificationsResponse gnResponse = new GetNotificationsResponse();
                gnResponse.notificationLists = response.body();
                gnResponse.Success = true;
                gnResponse.responseCode = String.valueOf(response.code());
                gnResponse.errorMessage = String.valueOf(response.errorBody());

                // Same thread hand-off as the other GETs, written as a lambda. onFailure still
                // calls the delegate directly.
                new Thread(() -> delegate.GetNotificationsComplete(gnResponse)).start();
            }

            @Override
            public void onFailure(Call<apiNotificationList> call, Throwable t) {
                GetNotificationsResponse gnResponse = new GetNotificationsResponse();
                gnResponse.Success = false;
                delegate.GetNotificationsComplete(gnResponse);
            }
        });
    }

    /**
     * Sends a multipart upload on V3: the file part, the fixed pdf type "followup", the media id
     * and the short link, in the order post declares its parameters.
     */
    public void Upload(final UploadRequest request, final IUploadDelegate delegate, File qrCodeFile){
        RetroPostAnnotatedPdf retroPostAnnotatedPdf = RestService.getBaseV3RetrofitInstance().create(RetroPostAnnotatedPdf.class);

        // OkHttp reads the file when it writes the request, not here, so qrCodeFile must still
        // exist after this method returns.
        RequestBody requestFile = RequestBody.create(MediaType.parse("pdf/*"), qrCodeFile);
        RequestBody media_id_part = RequestBody.create(MediaType.parse("text/plain"), request.media_id);
        RequestBody short_link_part = RequestBody.create(MediaType.parse("text/plain"), request.short_link);

        RequestBody pdf_type = RequestBody.create(MediaType.parse("text/plain"), "followup");

        // Call<Void> means no body is parsed, so only the status code decides the outcome.
        Call<Void> call = retroPostAnnotatedPdf.post("Bearer " + request.accessToken, requestFile, pdf_type, media_id_part, short_link_part);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only an exact 200 carries responseCode and errorMessage. Every other status,
                // including 201 or 204, arrives as a bare Success false with no code.
                if(response.code() == 200){
                    UploadResponse uplResponse = new UploadResponse();
                    uplResponse.responseCode = String.valueOf(response.code());
                    uplResponse.errorMessage = String.valueOf(response.errorBody());
                    uplResponse.Success = response.code()== 200 ? true: false;

                    delegate.UploadComplete(uplResponse);
                }else{
                    UploadResponse uplResponse = new UploadResponse();
                    uplResponse.Success = false;
                    delegate.UploadComplete(uplResponse);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                UploadResponse uplResponse = new UploadResponse();
                uplResponse.Success = false;
                delegate.UploadComplete(uplResponse);
            }
        });
    }

    public void PostMapping(final PostMappingRequest request, final IPostMappingDelegate delegate, Context context) {
    }

    /**
     * tokenType here is the bare token and gets "Bearer " prepended. PostEvents, by contrast,
     * passes its tokenType through unchanged.
     */
    public void PostGenericAnalytics(final PostGenericEventsRequest payload, final IPostGenericEventsDelegate delegate, String tokenType){
        RetrofitPostGenericAnalytics retrofitAnalytics = RestService.getBaseV3RetrofitInstance().create(RetrofitPostGenericAnalytics.class);
        Call<PostGenericAnalyticResponse> call = retrofitAnalytics.postJson("Bearer "+ tokenType,payload);

        call.enqueue(new Callback<PostGenericAnalyticResponse>() {
            @Override
            public void onResponse(Call<PostGenericAnalyticResponse> call, Response<PostGenericAnalyticResponse> response) {
                PostGenericAnalyticResponse finalRes = response.body();

                if (finalRes != null) {

                    finalRes = response.body();

                    finalRes.responseCode = String.valueOf(response.code());
                    finalRes.errorMessage = String.valueOf(response.errorBody());
                    // A 2xx status other than 200 with a body still sets Success false.
                    if(response.code()==200){
                        finalRes.Success = true;
                    }else{
                        finalRes.Success = false;
                    }
                    delegate.PostEventsComplete(finalRes);
                }else{
                    PostGenericAnalyticResponse postGenericAnalyticResponse = new PostGenericAnalyticResponse();
                    postGenericAnalyticResponse.Success = false;
                    delegate.PostEventsComplete(postGenericAnalyticResponse);
                }
            }

            @Override
            public void onFailure(Call<PostGenericAnalyticResponse> call, Throwable t) {
                PostGenericAnalyticResponse postGenericAnalyticResponse = new PostGenericAnalyticResponse();
                postGenericAnalyticResponse.Success = false;
                delegate.PostEventsComplete(postGenericAnalyticResponse);
            }
        });
    }
}
