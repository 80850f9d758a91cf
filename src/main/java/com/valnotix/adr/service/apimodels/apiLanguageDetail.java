/*
 * Wraps one apiLanguage under the JSON key "language", which Gson takes from the field name.
 */
package com.valnotix.adr.service.apimodels;

public class apiLanguageDetail {

  private apiLanguage language;

  public apiLanguage getLanguage() {
    return language;
  }

  public void setLanguage(apiLanguage language) {
    this.language = language;
  }
}
