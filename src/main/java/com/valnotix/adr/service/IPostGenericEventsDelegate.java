/*
 * Callback receiving a PostGenericAnalyticResponse when an events post completes.
 */
package com.valnotix.adr.service;

public interface IPostGenericEventsDelegate {
    void PostEventsComplete(PostGenericAnalyticResponse response);
}
