/*
 * Answers two questions about the app's own permissions through the Android package manager:
 * whether a permission is granted right now, and whether the manifest requests it at all. It keeps
 * the application context instead of the one passed in, and an unknown package counts as not
 * declared.
 */
package com.pspdfkit.framework

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

internal class AppPermissionChecker(context: Context) : PermissionChecker {
    private val context: Context

    init {
        this.context = context
            .applicationContext
    }

    override fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    override fun isPermissionDeclared(requiredPermission: String): Boolean {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            // The package manager gives null here, not an empty array, when the app requests no
            // permissions.
            if (packageInfo.requestedPermissions == null) {
                return false
            }

            val requestedPermissions = packageInfo.requestedPermissions
            for (permission in requestedPermissions) {
                if (permission == requiredPermission) {
                    return true
                }
            }
            return false
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }
}
