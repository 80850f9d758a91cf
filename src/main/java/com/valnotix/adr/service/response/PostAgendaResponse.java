/*
 * Agenda post result; adds nothing beyond the inherited status fields.
 */
package com.valnotix.adr.service.response;

public class PostAgendaResponse extends BaseResponse {
}
