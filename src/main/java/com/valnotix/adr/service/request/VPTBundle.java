/*
 * Holds a token string and a URL.
 */
package com.valnotix.adr.service.request;

public class VPTBundle {

    public String token;
    public String URL;
}
