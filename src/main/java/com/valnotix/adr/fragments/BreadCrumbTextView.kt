/*
 * A TextView that also holds an optional Category, adding no behaviour.
 */
package com.valnotix.adr.fragments

import android.content.Context
import android.widget.TextView
import com.valnotix.adr.db.models.Category

class BreadCrumbTextView(context: Context, val category: Category?) : TextView(context) {}
