/*
 * Holds the fields for a password-grant login body, with the client and scope values fixed inside
 * the constructor.
 */
package com.valnotix.adr.service;

/**
 * Login Request Model
 */
public class RetroLoginRequest {
    /**
     * These field names become the JSON keys when the object is serialised with Gson.
     */
    private final String username;
    private final String password;
    private final String grant_type;
    private final String scope;
    private final String client_secret;
    private final String client_id;

    public RetroLoginRequest(String username, String password, String customerId) {
        this.username = username;
        this.password = password;
        // The grant type and scope are the same for every login, and the caller supplies only the
        // credentials.
        this.grant_type = "password";
        this.scope = "read write";
        this.client_secret = "CLIENT_SECRET_PLACEHOLDER";
        this.client_id = "CLIENT_ID_PLACEHOLDER";
    }
}
