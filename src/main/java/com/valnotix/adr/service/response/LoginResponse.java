/*
 * Login result holding session data, a LoginResponseType outcome and token details; the
 * SerializedName annotations bind token, expires, scope, user and accounts to the JSON keys
 * access_token, expires_in, scope, user and accounts, with accounts kept as a string-keyed map.
 */
package com.valnotix.adr.service.response;

import com.google.gson.annotations.SerializedName;
import com.valnotix.adr.service.apimodels.apiAccount;
import com.valnotix.adr.service.apimodels.apiSession;
import com.valnotix.adr.service.apimodels.apiUser;
import com.valnotix.adr.util.enums.LoginResponseType;

import java.util.Map;

public class LoginResponse extends BaseResponse {

    public apiSession ResponseData;
    public LoginResponseType LoginResponseType;

    @SerializedName("access_token")
    public String token;
    @SerializedName("expires_in")
    public String expires;
    @SerializedName("scope")
    public String scope;
    @SerializedName("user")
    public apiUser user;
    @SerializedName("accounts")
    public Map<String,apiAccount> accounts;
}
