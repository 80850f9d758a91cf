/*
 * Checks a registration form's fields in a fixed order and reports the first one that is empty as
 * a short message, with app resource flags deciding whether company and country are required at
 * all.
 */
package com.valnotix.adr.util

import android.content.Context

import com.valnotix.adr.R

data class RegisterUser(val firstName:String, val lastName:String, val company:String, val country: String, val phoneNumber:String, val registerDealer:String, val email:String, val password:String){
    /**
     * Returns an empty string when every required field is filled; checking stops at the first
     * empty field, so at most one message comes back.
     */
    fun theseOnesAreMissing(context:Context):String{
        if(firstName.isNullOrEmpty())
            return "First Name Empty"
        if(lastName.isNullOrEmpty())
            return "Last Name Empty"
        if(company.isNullOrEmpty() && !context.resources.getBoolean(R.bool.disableCompanyRegistrationField))
            return "Company Empty"
        if(country.isNullOrEmpty() && !context.resources.getBoolean(R.bool.disableCountryRegistrationField))
            return "Country Empty"
        if(phoneNumber.isNullOrEmpty())
            return "Phone Number Empty"
        if(registerDealer.isNullOrEmpty())
            return "Dealer Code Empty"
        if(email.isNullOrEmpty())
            return "Email Empty"
        if(password.isNullOrEmpty())
            // When the useDealerCode flag is set, an empty password is reported with the same text
            // as an empty dealer code.
            if(context.resources.getBoolean(R.bool.useDealerCode))
                return "Dealer Code Empty"
            else
                return "Password Empty"


        return ""
    }
}
