/*
 * Shows an alias button, an alias text field and an optional phone row for an AliasModel, and
 * sends edits back out. setModel stores the model, subscribes to its ALIAS_CHANGED event and calls
 * bind, which reads the model into the widgets and installs their listeners; each later event
 * reruns bind the same way. Pressing Done in the field writes the alias to the model and then
 * calls the ViewListener. A tap on the phone number only starts an intent once setActivity has
 * run.
 */
package com.valnotix.adr.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.PhoneNumberUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valnotix.adr.R
import com.valnotix.adr.events.Event
import com.valnotix.adr.events.EventListener
import com.valnotix.adr.models.AliasModel
import com.valnotix.adr.util.Utility
import java.util.Locale
import java.util.Objects

class AliasView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    /**
     * Optional receiver for alias edits; while null, Done still updates the model but no one is
     * notified.
     */
    private var viewListener: ViewListener? = null
    private var aliasModel: AliasModel? = null
    /**
     * Used only to start the phone intent; while null, taps on the number do nothing.
     */
    private var activity: Activity? = null
    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * Each call registers updateAlias on the given model, so every later ALIAS_CHANGED event from
     * it reruns bind.
     */
    fun setModel(model: AliasModel) {
        aliasModel = model
        model.addListener(AliasModel.ChangeEvent.ALIAS_CHANGED, updateAlias)
        bind()
    }

    fun setViewListener(viewListener: ViewListener) {
        this.viewListener = viewListener
    }

    interface ViewListener {
        fun onAliasChange(alias: String)
        fun updateSessionWithAliasTag()
    }

    /**
     * The layout has to be inflated before bind, because bind finds its children with findViewById
     * and the non-nullable casts throw if a view is missing.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.alias_view, this, true)
        bind()
    }

    /**
     * Can run many times: it reads the model into the views again and replaces the click and
     * editor listeners, because each set...Listener call holds a single listener.
     */
    private fun bind() {
        val metrics = context.resources.displayMetrics
        val width = metrics.widthPixels
        val scale = metrics.density
        val aliasContainer = findViewById<View>(R.id.aliasContainer) as RelativeLayout?
        val zipcode = findViewById<View>(R.id.zipcode) as RelativeLayout?
        val btnAlias = findViewById<View>(R.id.btnAlias) as ButtonWithFont
        val etAlias = findViewById<View>(R.id.etAlias) as EditTextWithFont
        val divider = findViewById<View>(R.id.divider)
        val phoneContainer = findViewById<View>(R.id.phoneContainer) as RelativeLayout
        val phoneIcon = findViewById<View>(R.id.phoneIcon) as ImageView?
        val tvPhoneDescription = findViewById<View>(R.id.tvPhoneDescription) as TextView?
        val tvPhoneNumber = findViewById<View>(R.id.tvPhoneNumber) as TextView
        // The model may not be set yet when bind() runs from the constructor
        btnAlias.text = aliasModel?.alias
        if (!aliasModel?.phoneNumber.isNullOrEmpty()) {
            phoneContainer.visibility = VISIBLE
            // formatNumber uses the default locale's country as the region, for example US under
            // an en_US default.
            tvPhoneNumber.text = PhoneNumberUtils.formatNumber(
                aliasModel?.phoneNumber,
                Locale.getDefault().country
            )
        }
        // This check decides the final visibility: the row shows whenever a number exists, even
        // with an empty alias, and the formatted text above is set whenever a number is present.
        if (aliasModel?.phoneNumber.isNullOrEmpty()) {
            phoneContainer.visibility = GONE
        } else {
            phoneContainer.visibility = VISIBLE
        }
        tvPhoneNumber.setOnClickListener(View.OnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            // The URI is built from the shown text, trimmed and prefixed with a plus, so it
            // carries whatever formatting formatNumber added.
            intent.data = Uri.parse("tel:+" + tvPhoneNumber.text.toString().trim())
            if (activity != null) {
                activity!!.startActivity(intent)
            }
        })
        etAlias.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the Done action is handled; returning false for any other action leaves it
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnAlias.text = etAlias.text.toString()
                    btnAlias.callOnClick()
                    // The model is updated before the listener calls, so the listener runs after
                    // the model already holds the new alias.
                    if (aliasModel != null) {
                        aliasModel!!.alias = etAlias.text.toString()
                    }
                    if (viewListener != null) {
                        viewListener!!.onAliasChange(etAlias.text.toString())
                    }
                    if (viewListener != null) {
                        viewListener!!.updateSessionWithAliasTag()
                    }
                    // The field is cleared only after the button, the model and the listener have
                    // each read etAlias.text.
                    etAlias.setText("")
                    Utility.hideKeyboardFrom(
                        Objects.requireNonNull(context),
                        Objects.requireNonNull(rootView)
                    )
                    // Focus is cleared and true is returned, so the Done press counts as consumed.
                    v.clearFocus()
                    return true
                }
                return false
            }
        })
        btnAlias.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {}
        })
    }

    /**
     * A single listener object is kept in a field and registered by setModel; every change event
     * rebuilds the whole view through bind.
     */
    private val updateAlias: EventListener = object : EventListener {
        override fun onEvent(event: Event?) {
            bind()
        }
    }
}
