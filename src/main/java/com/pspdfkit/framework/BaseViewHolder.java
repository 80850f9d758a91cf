/*
 * Abstract RecyclerView view holder with a type parameter T; it only passes the item view to the
 * superclass constructor.
 */
package com.pspdfkit.framework;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
