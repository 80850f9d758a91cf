/*
 * Resolves feature flags and string settings by starting from an app resource default and letting
 * the selected account's settings map override it under a matching key. Keys bundles each
 * settings-map key with its resource id, and both lookups read the application context from the
 * AppDataRoom singleton and the session from the DatabaseManager singleton. boolForKey adds two
 * special cases: downloadable categories can be switched on by any stored account, and the
 * followup tab stays hidden only while no convention is selected.
 */
package com.valnotix.adr.util

import com.valnotix.adr.AppDataRoom
import com.valnotix.adr.R
import com.valnotix.adr.db.DatabaseManager

class SettingsManager {
    /**
     * Key is looked up in account settings and Resource supplies the default, so Resource must be
     * a bool for boolForKey and a string for stringForKey.
     */
    class ResourceStringToKey(var Key:String, var Resource:Int){

    }
    /**
     * Key strings and resource names do not always match the field name, for example
     * addWebBundleJsInterface uses "androidUseWebBundleJsInteface" and hideMediaLibraryTab reads
     * R.bool.hideMediaLibrary, so account settings must use the key string.
     */
    class Keys {
        companion object {
            @JvmField var emailPreferenceDefault = ResourceStringToKey("emailPreferenceDefault", R.string.emailPreferenceDefault)
            @JvmField var searchBackgroundColor = ResourceStringToKey("searchBackgroundColor", R.string.searchBackgroundColor)
            @JvmField var overrideApiBaseUrl = ResourceStringToKey("overrideApiBaseUrl", R.string.overrideApiBaseUrl)
            @JvmField var overrideApi3BaseUrl = ResourceStringToKey("overrideApi3BaseUrl", R.string.overrideApi3BaseUrl)
            @JvmField var appCenterUpdate = ResourceStringToKey("appCenterUpdate", R.bool.appCenterUpdate)
            @JvmField var disableVirtualProductTourAppDownload = ResourceStringToKey("disableVirtualProductTourAppDownload", R.bool.disableVirtualProductTourAppDownload)
            @JvmField var applyBlurEffectToContentScreens = ResourceStringToKey("applyBlurEffectToContentScreens", R.bool.applyBlurEffectToContentScreens)

            @JvmField var removeAccountNameFromGroupPicker = ResourceStringToKey("removeAccountNameFromGroupPicker", R.bool.removeAccountNameFromGroupPicker)
            @JvmField var hideMediaLibraryTab = ResourceStringToKey("hideMediaLibraryTab", R.bool.hideMediaLibrary)
            @JvmField var isAnnotatedPdfTrackingDisabled = ResourceStringToKey("isAnnotatedPdfTrackingDisabled", R.bool.isAnnotatedPdfTrackingDisabled)

            /**
             * These entries hold string resources, so only stringForKey can read them.
             */
            @JvmField var googleAPIKey = ResourceStringToKey("googleAPIKey", R.string.googleAPIKey)
            @JvmField var googleDatabaseURL = ResourceStringToKey("googleDatabaseURL", R.string.googleDatabaseURL)
            @JvmField var googleStorageBucket = ResourceStringToKey("googleStorageBucket", R.string.googleStorageBucket)
            @JvmField var gcmSenderId = ResourceStringToKey("gcmSenderId", R.string.gcmSenderId)
            @JvmField var googleId = ResourceStringToKey("googleId", R.string.googleId)

            @JvmField var useOldBadgeScanner = ResourceStringToKey("useOldBadgeScanner", R.bool.useOldBadgeScanner)
            @JvmField var enableBreadCrumb = ResourceStringToKey("enableBreadCrumb", R.bool.enableBreadCrumb)
            @JvmField var showDailyMessage = ResourceStringToKey("showDailyMessage", R.bool.showDailyMessage)
            @JvmField var useAppCenterBetaSecret = ResourceStringToKey("useAppCenterBetaSecret", R.bool.useAppCenterBetaSecret)
            @JvmField var useCountryCodeAbbreviations = ResourceStringToKey("useCountryCodeAbbreviations", R.bool.useCountryCodeAbbreviations)
            @JvmField var addWebBundleJsInterface = ResourceStringToKey("androidUseWebBundleJsInteface", R.bool.androidUseWebBundleJsInteface)
            @JvmField var isDownloadableCategories = ResourceStringToKey("isDownloadableCategories", R.bool.activateDownloadableCategories)
            @JvmField var hideFollowupTab = ResourceStringToKey("hideFollowupTab", R.bool.hideFollowup)
            @JvmField var disableMissingContentMessageAndroid = ResourceStringToKey("disableMissingContentMessageAndroid",R.bool.disableMissingContentMessageAndroid)
            @JvmField var enableGlobalAlias = ResourceStringToKey("enableGlobalAlias", R.bool.enableGlobalAlias)
            @JvmField var hideAgendaTab = ResourceStringToKey("hideAgendaTab", R.bool.hideAgenda)
            @JvmField var isSlideshowDisabled = ResourceStringToKey("isSlideshowDisabled", R.bool.SlideShowFeatureDisabled)

            @JvmField var isVptDownloadInBackground = ResourceStringToKey("isVptDownloadInBackground", R.bool.isVptDownloadInBackground)
        }
    }
    companion object {
         /**
          * Any account value whose text, lowercased, is "1", "true" or "yes" gives true, so "TRUE"
          * is true while "0", "on" or a key stored with a null value (which becomes "null") gives
          * false.
          */
         fun boolForKey(config:ResourceStringToKey):Boolean{
             var context = AppDataRoom.getInstance().applicationContext
             var setting = context.resources.getBoolean(config.Resource)
             var selectedAccount = DatabaseManager.getInstance().session.selectedAccount
             if(selectedAccount != null) {
                 if(selectedAccount.accountSettings != null) {
                     if (selectedAccount.accountSettings!!.containsKey(config.Key))
                         when (selectedAccount.accountSettings?.get(config.Key).toString().toLowerCase()) {
                             "1", "true", "yes" -> setting = true
                             else -> {
                                 setting = false
                             }
                         }
                 }
            }

            // Downloadable categories are enabled if any account turns them on
            if(config.Key == Keys.isDownloadableCategories.Key && !setting) {
                // Only runs while the result is still false; the first account with a true value
                // sets it, and the inner guard then skips the remaining accounts. With accounts A
                // "0", B "yes" and C "no", A keeps false, B sets true and C is never read.
                for (account in DatabaseManager.getInstance().accounts) {
                    if(!setting) {
                        if (account.accountSettings != null) {
                            if (account.accountSettings!!.containsKey(config.Key))
                                when (account.accountSettings?.get(config.Key).toString().toLowerCase()) {
                                    "1", "true", "yes" -> setting = true
                                    else -> {
                                        setting = false
                                    }
                                }
                        }
                    }
                }
            }

            // Even when the resource or account asks to hide the followup tab, it is hidden only
            // while no convention is selected; with a selected convention the result becomes
            // false.
            if (config.Key == Keys.hideFollowupTab.Key && setting) {
                if (setting)
                setting = (DatabaseManager.getInstance().selectedConvention == null)
            }

            return setting
        }

        /**
         * Unlike boolForKey there is no parsing: a present key yields its value's toString(), so a
         * number 1 gives "1" and a stored null gives "null", and a missing key leaves the resource
         * string.
         */
        fun stringForKey(config:ResourceStringToKey):String{
            var context = AppDataRoom.getInstance().applicationContext
            var setting = context.resources.getString(config.Resource)
            var selectedAccount = DatabaseManager.getInstance().session.selectedAccount
            if(selectedAccount != null){
                if(selectedAccount.accountSettings != null) {
                    if (selectedAccount.accountSettings!!.containsKey(config.Key))
                        setting = selectedAccount.accountSettings?.get(config.Key).toString()
                }
            }
            return setting
        }
    }
}
