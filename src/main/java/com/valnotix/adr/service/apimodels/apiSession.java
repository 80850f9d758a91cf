/*
 * Holds an access token, expiry and scope values and an apiUser, all parsed by Gson. Each with*
 * method sets one field and returns this, so calls chain, as in new
 * apiSession().withAccess_token(t).withUser(u).
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class apiSession {

  @SerializedName("access_token")
  private String access_token;

  /**
   * Typed Object, so Gson picks the runtime type from the JSON: a number becomes a Double, so 3600
   * comes back as 3600.0, while a string stays a String.
   */
  @SerializedName("expires_in")
  private Object expires_in;

  @SerializedName("scope")
  private Object scope;

  @SerializedName("user")
  private apiUser user;

  /**
   * Created once and never replaced; getAdditionalProperties hands out this same map, so changes
   * made through it change the session.
   */
  @SerializedName("additionalProperties")
  private final Map<String, Object> additionalProperties = new HashMap<>();

  public String getAccess_token() {
    return access_token;
  }

  public void setAccess_token(String access_token) {
    this.access_token = access_token;
  }

  public apiSession withAccess_token(String access_token) {
    this.access_token = access_token;
    return this;
  }

  public Object getExpires_in() {
    return expires_in;
  }

  public void setExpires_in(Object expires_in) {
    this.expires_in = expires_in;
  }

  public apiSession withExpires_in(Object expires_in) {
    this.expires_in = expires_in;
    return this;
  }

  public Object getScope() {
    return scope;
  }

  public void setScope(Object scope) {
    this.scope = scope;
  }

  public apiSession withScope(Object scope) {
    this.scope = scope;
    return this;
  }

  public apiUser getUser() {
    return user;
  }

  public void setUser(apiUser user) {
    this.user = user;
  }

  public apiSession withUser(apiUser user) {
    this.user = user;
    return this;
  }

  public Map<java.lang.String, Object> getAdditionalProperties() {
    return this.additionalProperties;
  }

  /**
   * Adds or overwrites one entry rather than replacing the map, so two calls with the same name
   * keep only the second value.
   */
  public void setAdditionalProperties(java.lang.String name, Object value) {
    this.additionalProperties.put(name, value);
  }
}
