/*
 * Payload of a bridge message: lead attribute and demo maps plus a guid.
 */
package com.valnotix.adr.util

data class LeadCaptureConnectDataMessage(val leadAttributes : HashMap<String, String>, val demoInfo : HashMap<String, String>, val guid : String)
