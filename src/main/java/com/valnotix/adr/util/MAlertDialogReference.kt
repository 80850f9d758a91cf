/*
 * Exposes the dialog helper's mAlertDialog field as a Kotlin mutable property reference. Get and
 * set go straight to the receiver's field, while owner, name and JVM getter signature describe
 * that property to reflection.
 */
package com.valnotix.adr.util

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class MAlertDialogReference(receiver: LeadCaptureAlertDialog) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as LeadCaptureAlertDialog).mAlertDialog
    }

    /**
     * Any value that is not an AlertDialog, null included, fails the cast.
     */
    override fun set(value: Any?) {
        (receiver as LeadCaptureAlertDialog).mAlertDialog = value as AlertDialog
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(LeadCaptureAlertDialog::class.java)
    }

    override val name: String
        get() = "mAlertDialog"

    override fun getSignature(): String {
        return "getMAlertDialog()Landroid/app/AlertDialog;"
    }
}
