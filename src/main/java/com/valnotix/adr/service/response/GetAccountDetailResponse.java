/*
 * Account detail result adding a user and an account, whose SerializedName annotations bind them
 * to the JSON keys user and account.
 */
package com.valnotix.adr.service.response;

import com.google.gson.annotations.SerializedName;
import com.valnotix.adr.service.apimodels.apiAccount;
import com.valnotix.adr.service.apimodels.apiUser;

public class GetAccountDetailResponse extends BaseResponse {
    @SerializedName("user")
    public apiUser User;
    @SerializedName("account")
    public apiAccount Account;
}
