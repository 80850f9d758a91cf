/*
 * Callback interface handing a PostEmailResponse to PostEmailComplete.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.PostEmailResponse;

public interface IPostEmailDelegate {
    void PostEmailComplete(PostEmailResponse postEmailResponse);
}
