/*
 * Host callbacks for submitting a registration or switching back to login.
 */
package com.valnotix.adr.fragments

import com.valnotix.adr.util.RegisterUser

interface RegistrationFragmentDelegate {

    fun switchToLogin()
    fun onRegisterUser(registerUser: RegisterUser)
}
