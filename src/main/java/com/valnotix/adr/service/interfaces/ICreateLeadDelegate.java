/*
 * Single-method callback interface: an implementer receives a CreateLeadResponse through Complete.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.CreateLeadResponse;

public interface ICreateLeadDelegate {
    void Complete(CreateLeadResponse status);
}
