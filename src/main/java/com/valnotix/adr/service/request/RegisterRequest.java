/*
 * Registration fields: int account_id, which stays 0 if never set, plus names, email, company,
 * password and country.
 */
package com.valnotix.adr.service.request;

public class RegisterRequest {
    public int account_id;
    public String first_name;
    public String last_name;
    public String email;
    public String company;
    public String password;
    public String country;
}
