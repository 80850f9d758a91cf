/*
 * Pairs a user with an account. With no annotations, Gson reads each from a key named after its
 * field, and each is null when that key is absent.
 */
package com.valnotix.adr.service.apimodels;

public class apiAccountDetail {

    private apiUser user;

    private apiAccount account;

    public apiAccount getAccount() {
        return account;
    }

    public void setAccount(apiAccount account) {
        this.account = account;
    }

    public apiUser getUser() {
        return user;
    }

    public void setUser(apiUser user) {
        this.user = user;
    }


}
