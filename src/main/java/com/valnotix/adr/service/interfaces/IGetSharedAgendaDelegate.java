/*
 * Callback interface passing a GetSharedAgendaResponse to GetSharedAgendaComplete on the
 * implementer.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.GetSharedAgendaResponse;

public interface IGetSharedAgendaDelegate {
    void GetSharedAgendaComplete(GetSharedAgendaResponse sharedAgendaResponse);
}
