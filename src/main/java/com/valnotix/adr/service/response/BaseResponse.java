/*
 * Common status fields shared by the response types that extend it; Success is a boxed Boolean, so
 * it may be null.
 */
package com.valnotix.adr.service.response;

public class BaseResponse {

    public Boolean Success;
    public String responseMessage;
    public String responseCode;
    public String errorMessage;
}
