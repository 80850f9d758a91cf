/*
 * Lead-creation result with its own success flag and error text, outside the BaseResponse
 * hierarchy.
 */
package com.valnotix.adr.service.response;

public class CreateLeadResponse {
    public boolean Success;
    public String ErrorMessage;
}
