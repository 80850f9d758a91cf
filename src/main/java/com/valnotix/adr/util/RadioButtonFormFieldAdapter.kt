/*
 * Shows a list of option tags as a single RecyclerView row whose FlowLayout wraps them across
 * lines. getItemCount reports one item, so onBindViewHolder runs for position 0 and adds one
 * TextViewWithFont per FormFieldOptionMenuItem in data, in list order. buildOption styles each tag
 * with white bold text, padding and the tag_item_border background tinted black, and adds a clear
 * icon on the right when the option is selected. The holder's itemsAdded flag keeps a rebind from
 * adding the same tags a second time.
 */
package com.valnotix.adr.util

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.nex3z.flowlayout.FlowLayout
import com.valnotix.adr.R
import com.valnotix.adr.views.TextViewWithFont

class RadioButtonFormFieldAdapter (val mContext: Context, val data : ArrayList<FormFieldOptionMenuItem>  ) : RecyclerView.Adapter<RadioButtonFormFieldAdapter.ViewHolder>() {

    inner class ViewHolder (itemView : View, parent: ViewGroup) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val tagType : TextViewWithFont
        val flow : FlowLayout
        /**
         * Set after the first bind; from then on changes to data are not reflected in this
         * holder's tags.
         */
        var itemsAdded = false

        init {
            itemView.setOnClickListener(this)
            tagType = itemView.findViewById(R.id.tvTagType)
            // The type label is hidden, so the row shows only the flow of tags.
            tagType.visibility = View.GONE

            flow = itemView.findViewById(R.id.flow)
        }

        override fun onClick(v: View) {

        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so a holder is only reused for the same position; with
     * a single item this is always type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tag_item, parent, false)
        return ViewHolder(view, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // options are added only once per holder
        if (!holder.itemsAdded) {
            for (obj in data ){

                val text = obj.name
                // Background tint for every tag; it goes through Color.parseColor in buildOption,
                // so it must be a valid #RRGGBB string.
                val color = "#000000"
                val id = obj.leadFieldOption.option_id

                val tv = buildOption(text, color, id, obj.isSelected, holder)

                tv.setOnClickListener{

                }
                holder.flow.addView(tv)
            }
            holder.itemsAdded = true
        }

    }

    private fun buildOption(text : String, color : String, id : String, isSelected : Boolean, holder : ViewHolder) : TextViewWithFont {
        val tv = TextViewWithFont(mContext)
        tv.text = text

        tv.setTextColor(Utility.hexToColor("#FFFFFF"))
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

        tv.setTypeface(null, Typeface.BOLD)
        // Padding is 16 dp horizontally and 8 dp vertically, converted to pixels for this
        // context's screen density.
        val margin_large = Utility.dpToPx(mContext, 16f)
        val margin_small = Utility.dpToPx(mContext, 8f)

        tv.setPadding(margin_large, margin_small, margin_large, margin_small)
        if ( isSelected ) tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_white_24dp, 0)

        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // These margins are raw pixels, not dp, so they look smaller on denser screens.
        params.setMargins(10, 10, 10, 10)
        tv.layoutParams = params

        tv.setBackgroundResource(R.drawable.tag_item_border)

        // The cast assumes tag_item_border inflates to a GradientDrawable; any other drawable type
        // throws ClassCastException here.
        val gd = tv.background as GradientDrawable

        gd.setColor(Color.parseColor(color))

        return tv
    }
    override fun getItemCount(): Int {
        return 1
    }
}
