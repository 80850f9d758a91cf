/*
 * Registration screen that inflates a sign-up layout, binds its eight text fields, two buttons and
 * two info icons once the view exists, and passes user actions to the RegistrationFragmentDelegate
 * stored in authenticationListener. Pressing register copies the field texts into a RegisterUser
 * and forwards it only when its validation check returns empty text; otherwise that text is shown
 * in a toast. The back button asks the delegate to switch to login, and each icon toggles a
 * localized tooltip. The host must assign authenticationListener before either button is pressed,
 * or the click throws.
 */
package com.valnotix.adr.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.valnotix.adr.R
import com.valnotix.adr.util.Localizer
import com.valnotix.adr.util.RegisterUser
import com.valnotix.adr.views.ButtonWithFont
import com.tooltip.Tooltip

class RegistrationFragment : Fragment() {

    lateinit var registerFirstName: android.widget.EditText
    lateinit var registerLastName: android.widget.EditText
    lateinit var registerCompany: android.widget.EditText
    lateinit var registerCountry: android.widget.EditText
    lateinit var registerNumber: android.widget.EditText
    lateinit var registerDealer: android.widget.EditText
    lateinit var registerEmail: android.widget.EditText
    lateinit var registerPassword: android.widget.EditText
    lateinit var registerButton: ButtonWithFont
    lateinit var backToLogin: ButtonWithFont
    lateinit var passwordToolTipIcon: ImageView
    lateinit var registrationInfoToolTipIcon: ImageView
    lateinit var passwordToolTip: Tooltip
    lateinit var registrationInfoToolTip: Tooltip

    /**
     * Set by the host rather than in onAttach, so it is only initialized when the host assigns it.
     */
    lateinit var authenticationListener: RegistrationFragmentDelegate

    override fun onAttach(context: Context) {

        super.onAttach(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.login_signup, container, false)
    }

    /**
     * Binding happens here because the fragment's view is only non-null after onCreateView has
     * returned it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            bindViews()
        } catch (missingProperty: Exception) {
            missingProperty.printStackTrace()
            Toast.makeText(context, "Missing or NULL Necessary View in Heirarchy", Toast.LENGTH_LONG)
                .show()
        }
    }


    private fun bindViews() {
        // If view or the lookup is null, the non-null cast throws, which the caller in
        // onViewCreated catches.
        registerFirstName = view?.findViewById<EditText>(R.id.registerFirstName) as EditText
        // context!! throws if the fragment is not attached; the same hint color is applied to all
        // eight fields.
        registerFirstName.setHintTextColor(context!!.getColor(R.color.hintTextColor))

        registerLastName = view?.findViewById<EditText>(R.id.registerLastName) as EditText
        registerLastName.setHintTextColor(context!!.getColor(R.color.hintTextColor))

        registerCompany = view?.findViewById<EditText>(R.id.registerCompany) as EditText
        registerCompany.setHintTextColor(context!!.getColor(R.color.hintTextColor))

        registerCountry = view?.findViewById<EditText>(R.id.registerCountry) as EditText
        registerCountry.setHintTextColor(context!!.getColor(R.color.hintTextColor))

        registerNumber = view?.findViewById<EditText>(R.id.registerNumber) as EditText
        registerNumber.setHintTextColor(context!!.getColor(R.color.hintTextColor))

        registerDealer = view?.findViewById<EditText>(R.id.registerDealer) as EditText
        registerDealer.setHintTextColor(context!!.getColor(R.color.hintTextColor))

        registerEmail = view?.findViewById<EditText>(R.id.registerEmail) as EditText
        registerEmail.setHintTextColor(context!!.getColor(R.color.hintTextColor))

        registerPassword = view?.findViewById<EditText>(R.id.registerPassword) as EditText
        registerPassword.setHintTextColor(context!!.getColor(R.color.hintTextColor))

        registerButton = view?.findViewById<ButtonWithFont>(R.id.btnRegister) as ButtonWithFont

        backToLogin = view?.findViewById<ButtonWithFont>(R.id.btnFlip) as ButtonWithFont


        // Tooltip setup has its own catch, so a missing icon only skips the tooltips and the
        // register and back buttons below are still bound.
        try {
            registrationInfoToolTipIcon = view?.findViewById<ImageView>(R.id.registrationInfoToolTipIcon) as ImageView
            passwordToolTipIcon = view?.findViewById<ImageView>(R.id.passwordToolTipIcon) as ImageView

            registrationInfoToolTip = Tooltip.Builder(registrationInfoToolTipIcon)
                .setText(Localizer.Localize(Localizer.Keys.REGISTRATION_TOOLTIP_MESSAGE))
                .setGravity(Gravity.TOP)
                .setBackgroundColor(Color.WHITE)
                .setTextColor(Color.BLACK)
                .setCornerRadius(20f)
                .build()

            passwordToolTip = Tooltip.Builder(passwordToolTipIcon)
                .setText(Localizer.Localize(Localizer.Keys.PASSWORD_TOOLTIP_MESSAGE))
                .setGravity(Gravity.TOP)
                .setBackgroundColor(Color.WHITE)
                .setTextColor(Color.BLACK)
                .setCornerRadius(20f)
                .build()

            // Each tap flips the tooltip: it is dismissed if showing, otherwise shown.
            registrationInfoToolTipIcon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (registrationInfoToolTip.isShowing) {
                        registrationInfoToolTip.dismiss()
                    } else {
                        registrationInfoToolTip.show()
                    }
                }
            })
            passwordToolTipIcon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (passwordToolTip.isShowing) {
                        passwordToolTip.dismiss()
                    } else {
                        passwordToolTip.show()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        registerButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Arguments are passed in the field order first name, last name, company, country,
                // number, dealer, email, password, which must match RegisterUser's constructor.
                var userDetails = RegisterUser(
                    registerFirstName.text.toString(),
                    registerLastName.text.toString(),
                    registerCompany.text.toString(),
                    registerCountry.text.toString(),
                    registerNumber.text.toString(),
                    registerDealer.text.toString(),
                    registerEmail.text.toString(),
                    registerPassword.text.toString()
                )

                // Empty text from the check means the details can be submitted. The check runs a
                // second time to produce the toast text when it is not empty.
                if (userDetails.theseOnesAreMissing(context!!).isEmpty()) {
                    authenticationListener.onRegisterUser(userDetails)
                } else {
                    Toast.makeText(context, userDetails.theseOnesAreMissing(context!!), Toast.LENGTH_LONG).show()
                }
            }
        })


        backToLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Navigation back to login is left entirely to the delegate.
                authenticationListener.switchToLogin()
            }
        })
    }


}
