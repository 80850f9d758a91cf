/*
 * Callback that implementers use to receive a GetLeadResponse on completion.
 */
package com.valnotix.adr.service;

public interface IGetLeadDelegate {
    void GetLeadComplete(GetLeadResponse response);
}
