// Stand-in for the PDF SDK type com.pspdfkit.framework.ActionMenuAdapter (only what the app and the SDK copy call): the grid of action menu items.
package com.pspdfkit.framework;

import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.pspdfkit.ui.actionmenu.ActionMenuItem;
import java.util.ArrayList;
import java.util.List;

public class ActionMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ActionMenuItem> items = new ArrayList<>();
    public ActionMenuAdapter(Listener listener, int iconBackgroundColor, int labelColor) { }
    public void setItems(List<ActionMenuItem> newItems) { items.clear(); items.addAll(newItems); notifyDataSetChanged(); }
    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) { return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { }; }
    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }
    @Override public int getItemCount() { return items.size(); }
    public interface Listener { }
}
