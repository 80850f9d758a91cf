/*
 * Email fields: sender, recipient, bcc, subject and body, all plain strings.
 */
package com.valnotix.adr.service.request;

public class PostEmailRequest {
    public String from;
    public String to;
    public String bcc;
    public String subject;
    public String body;
}
