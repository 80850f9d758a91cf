/*
 * Mutable holder for a lead's name, guid, email and nullable company.
 */
package com.valnotix.adr.util

class ConnectLead {
	var name : String = ""
	var guid : String = ""
	var email : String = ""
	var company : String? = ""
}
