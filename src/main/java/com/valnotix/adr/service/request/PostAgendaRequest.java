/*
 * Wraps a PostAgenda with a group id and language string; the wrapper and PostAgenda each carry
 * their own group_id.
 */
package com.valnotix.adr.service.request;

public class PostAgendaRequest {
    public PostAgenda agenda;
    public int group_id;
    public String language;
}
