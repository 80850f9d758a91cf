/*
 * Callback that implementers use to receive a GetThemeResponse on completion.
 */
package com.valnotix.adr.service;

public interface IGetThemeDelegate {
    void GetThemeComplete(GetThemeResponse response);
}
