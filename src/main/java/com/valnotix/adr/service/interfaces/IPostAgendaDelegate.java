/*
 * Callback interface handing a PostAgendaResponse to PostAgendaComplete.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.PostAgendaResponse;

public interface IPostAgendaDelegate {

    void PostAgendaComplete(PostAgendaResponse postAgendaResponse);
}
