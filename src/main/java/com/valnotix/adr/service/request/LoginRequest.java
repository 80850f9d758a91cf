/*
 * Holds URL, username and password for a login; AccountId is a boxed Integer, so it can be null.
 */
package com.valnotix.adr.service.request;

public class LoginRequest {
    public String URL;
    public Integer AccountId;
    public String Username;
    public String Password;
}
