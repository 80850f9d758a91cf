/*
 * Shared agenda result adding one apiSharedAgendas object to the base status fields.
 */
package com.valnotix.adr.service.response;

import com.valnotix.adr.service.apimodels.apiSharedAgendas;

public class GetSharedAgendaResponse extends  BaseResponse
{
    public apiSharedAgendas sharedAgendas;
}
