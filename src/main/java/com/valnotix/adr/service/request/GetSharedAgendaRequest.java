/*
 * Holds the URL and access token for fetching the shared agenda.
 */
package com.valnotix.adr.service.request;

public class GetSharedAgendaRequest {
    public String URL;
    public String accessToken;
}
