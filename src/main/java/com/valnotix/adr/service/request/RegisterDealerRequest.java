/*
 * Dealer registration fields: int account_id, which stays 0 if never set, plus dealer code, names,
 * phone, email and password.
 */
package com.valnotix.adr.service.request;

public class RegisterDealerRequest {
    public int account_id;
    public String dealer_code;
    public String first_name;
    public String last_name;
    public String phone;
    public String email;
    public String password;
}
