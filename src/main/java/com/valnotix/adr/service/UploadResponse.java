/*
 * Typed result for uploads; it adds nothing to BaseResponse.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.response.BaseResponse;

public class UploadResponse extends BaseResponse {
}
