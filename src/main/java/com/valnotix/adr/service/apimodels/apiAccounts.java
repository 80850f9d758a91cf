/*
 * Wraps a string-keyed map of accounts, filled from the accounts key; the map is null when the key
 * is absent.
 */
package com.valnotix.adr.service.apimodels;

import java.util.Map;

public class apiAccounts {

    private Map<String,apiAccount> accounts;

    public Map<String,apiAccount> getAccounts() {
        return accounts;
    }

    public void setAccounts(Map<String,apiAccount> accounts) {
        this.accounts = accounts;
    }

}
