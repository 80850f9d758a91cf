/*
 * Manages a headless fragment found by tag in the given fragment manager and forwards data,
 * callback and state calls to it. Each call looks the fragment up again, so it sees the current
 * instance and does nothing while none is found. As a result, setData is silently dropped until a
 * fragment with the tag exists.
 */
package com.pspdfkit.framework

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.pspdfkit.framework.utilities.ThreadUtils

/**
 * Thin wrapper class around a headless Fragment.
 */
class FragmentHolder {
    private val fragmentManager: FragmentManager?
    private val fragmentTag: String?
    private val fragmentCallback: FragmentCallback?

    private val fragment: HeadlessFragment?
        get() = fragmentManager!!.findFragmentByTag(fragmentTag) as HeadlessFragment?

    @JvmOverloads
    constructor(fragmentManager: FragmentManager?, fragmentTag: String?, callback: FragmentCallback? = null) {
        this.fragmentManager = fragmentManager
        this.fragmentTag = fragmentTag
        fragmentCallback = callback
    }

    fun setData(data: Any?) {
        val fragment = fragment
        fragment?.setData(data)
    }

    fun getData(): Any? {
        val fragment = fragment
        return fragment?.data
    }

    /** Reattaches the callback to the existing fragment, if there is one. */
    fun attachCallback() {
        val fragment = fragment
        fragment?.setCallback(fragmentCallback)
    }

    fun saveState() {
        val fragment = fragment
        // The fresh Bundle is not kept, so anything the fragment writes into it is discarded.
        fragment?.onSaveInstanceState(Bundle())
    }

    /** Must be called from the main thread. */
    fun addFragment() {
        // An existing fragment is reused, and the isAdded check below stops a second add
        // transaction for it.
        var fragment = fragment
        if (fragment == null) {
            fragment = HeadlessFragment()
        }
        fragment.setCallback(fragmentCallback)
        ThreadUtils.ensureUiThread("addFragment() may only be called from the main thread.")
        if (!fragment.isAdded) {
            // commitAllowingStateLoss lets the add go ahead even after the host's state was saved,
            // but that add may then be lost when the state is restored.
            fragmentManager!!.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss()
        }
    }

    fun removeFragment() {
        // Removal is delegated by tag; fragmentTag must be non-null here.
        FragmentHelper.removeFragment(fragmentManager, fragmentTag!!, true)
    }
}
