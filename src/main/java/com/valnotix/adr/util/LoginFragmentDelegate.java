/*
 * Callbacks through which a login screen hands user actions, such as credentials, sign-on tokens,
 * a chosen content group or a terms decision, to its host.
 */
package com.valnotix.adr.util;

import com.valnotix.adr.db.models.ContentGroup;

import java.util.List;

public interface LoginFragmentDelegate {

  void onLogin(String username, String password);

  void onRegisterUser();

  void onSingleSignOn(List<String> tokens);

  void onPasswordReset(String username);

  void onGroupChosen(ContentGroup contentGroup);

  void onAcceptedTermsAndCondition();

  void onDeclinedTermsAndConditions();

  void checkProgressDialogState();

}
