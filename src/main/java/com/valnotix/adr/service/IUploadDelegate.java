/*
 * Callback receiving an UploadResponse when an upload completes.
 */
package com.valnotix.adr.service;

public interface IUploadDelegate {
    void UploadComplete(UploadResponse response);
}
