package com.valnotix.adr.service.response;

import java.util.HashMap;

public class PostLeadResponse  extends BaseResponse
{
    /**
     * Free-form string pairs. Null when the reply has no results key.
     */
    public HashMap<String, String> results;

    /**
     * Id of the stored lead the reply refers to. No reply sets it, so it stays 0 unless a caller
     * fills it in.
     */
    public int LeadScanned;
}
