/*
 * Describes LeadCaptureAlertDialog.mAlertDialog as a Kotlin reflection property reference tied to
 * one dialog. The owner, name and JVM getter signature identify the property, and get and set act
 * on the stored receiver.
 */
package com.valnotix.adr.util

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound mutable reference to the dialog's mAlertDialog property
internal class AlertDialogPropertyReference(dialog: LeadCaptureAlertDialog): MutablePropertyReference0(dialog)  {
    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(LeadCaptureAlertDialog::class.java)
    }
    override val name: String
        get() = "mAlertDialog"
    override fun getSignature(): String {
        return "getMAlertDialog()Landroid/app/AlertDialog;"
    }

    override fun get(): Any? {
        return (this.receiver as LeadCaptureAlertDialog).mAlertDialog
    }

    /**
     * A value that is null or not an AlertDialog fails the cast and throws.
     */
    override fun set(value: Any?) {
        (this.receiver as LeadCaptureAlertDialog).mAlertDialog = value as AlertDialog
    }
}
