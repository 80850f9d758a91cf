/*
 * Holds apiMedia entries keyed by string, which Gson fills from the JSON object under "media".
 */
package com.valnotix.adr.service.apimodels;

import java.util.Map;

public class apiMedias {

  private Map<String,apiMedia> media;

  public Map<String, apiMedia> getMedia() {
    return media;
  }

  public void setMedia(Map<String, apiMedia> media) {
    this.media = media;
  }
}
