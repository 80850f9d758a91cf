/*
 * Describes LeadCaptureAlertDialog.convention as a Kotlin reflection property reference tied to
 * one dialog. The owner, name and JVM getter signature identify the property, and get and set read
 * and write it on the stored receiver.
 */
package com.valnotix.adr.util

import com.valnotix.adr.db.models.Convention
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound mutable reference to the dialog's convention property
internal class ConventionPropertyReference(dialog: LeadCaptureAlertDialog): MutablePropertyReference0(dialog)  {
    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(LeadCaptureAlertDialog::class.java)
    }
    override val name: String
        get() = "convention"
    override fun getSignature(): String {
        return "getConvention()Lcom/valnotix/adr/db/models/Convention;"
    }

    override fun get(): Any? {
        return (this.receiver as LeadCaptureAlertDialog).convention
    }

    /**
     * A value that is null or not a Convention fails the cast and throws.
     */
    override fun set(value: Any?) {
        (this.receiver as LeadCaptureAlertDialog).convention = value as Convention
    }
}
