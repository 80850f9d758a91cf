/*
 * Immutable pair of an access token and an id, set once by the constructor.
 */
package com.valnotix.adr.service;

class LanguageBody {
    final String access_token;
    final String id;

    LanguageBody(String access_token, String id) {
        this.access_token = access_token;
        this.id = id;
    }
}
