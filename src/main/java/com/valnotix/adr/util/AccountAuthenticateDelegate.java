/*
 * Callback contract for login and password-reset outcomes, with one success and one failure method
 * for each; all but the login success method receive a code and a message.
 */
package com.valnotix.adr.util;

public interface AccountAuthenticateDelegate
{
	public void userAuthenticationComplete();
    public void userAuthenticationFailed(String errorCode, String errorMessage);
    public void passwordResetSuccess(String responseCode,String responseMessage);
    public void passwordResetFailed(String responseCode,String responseMessage);
}
