/*
 * Holds the single email string for a password reset.
 */
package com.valnotix.adr.service.request;

public class ResetPasswordRequest {
    public String email;
}
