/*
 * Lists three login modes: single sign-on, password reset and regular.
 */
package com.valnotix.adr.util;

public enum LoginState {
  singleSignOn,
  passwordReset,
  regularLogin
}
