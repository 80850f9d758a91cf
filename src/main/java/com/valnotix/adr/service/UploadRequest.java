/*
 * Holds the token and the media identifiers for one PDF upload.
 */
package com.valnotix.adr.service;

import okhttp3.RequestBody;

class UploadRequest {
    public String accessToken;
    public RequestBody URL;
    public String short_link;
    public String media_id;
}
