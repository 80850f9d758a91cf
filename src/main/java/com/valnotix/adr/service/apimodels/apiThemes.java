/*
 * Holds apiTheme objects keyed by string, which Gson fills from the JSON object under "themes".
 */
package com.valnotix.adr.service.apimodels;

import java.util.HashMap;

public class apiThemes {
  private HashMap<String,apiTheme> themes;

  public HashMap<String, apiTheme> getThemes() {
    return themes;
  }

  public void setThemes(HashMap<String, apiTheme> themes) {
    this.themes = themes;
  }
}
