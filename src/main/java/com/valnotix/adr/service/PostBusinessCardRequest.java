/*
 * Plain holder of a convention id and a business card string, both public.
 */
package com.valnotix.adr.service;

class PostBusinessCardRequest {
    public String convention_id;
    public String business_card;
}
