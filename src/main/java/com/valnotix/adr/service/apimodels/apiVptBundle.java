/*
 * Holds a single url that Gson sets from the "url" key; it is exposed only through a getter.
 */
package com.valnotix.adr.service.apimodels;

public class apiVptBundle {


  private String url;


  public String getUrl() {
    return url;
  }


}
