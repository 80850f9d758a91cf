/*
 * Holds a method name, a data payload and the names of success and error callbacks as one
 * immutable value.
 */
package com.valnotix.adr.util

data class LeadCaptureConnectMessage(val methodName: String,
                                     val data: LeadCaptureConnectDataMessage,
                                     val successCallback: String,
                                     val errorCallback: String)
