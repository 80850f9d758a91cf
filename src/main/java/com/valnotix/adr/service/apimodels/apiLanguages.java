/*
 * Holds a map from string keys to apiLanguage, which Gson fills with one entry per key of the JSON
 * object under "languages".
 */
package com.valnotix.adr.service.apimodels;

import java.util.Map;

public class apiLanguages {

  private Map<String, apiLanguage> languages;

  public Map<String, apiLanguage> getLanguages() {
    return languages;
  }

  public void setLanguages(Map<String, apiLanguage> languages) {
    this.languages = languages;
  }
}
