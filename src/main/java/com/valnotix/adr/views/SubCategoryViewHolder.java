/*
 * Holds one tile's views and forwards a click on the whole item to the ViewListener, passing the
 * Category at the holder's current position in the shared list.
 */
package com.valnotix.adr.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnotix.adr.R;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.widgets.ContentTilesFragment;

import java.util.List;

public class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView countryName;
    public ImageView countryPhoto;
    public RelativeLayout layout;
    private final ContentTilesFragment.ViewListener viewListener;
    List<Category> categoryList;


    public SubCategoryViewHolder(View v, List<Category> categoryList, ContentTilesFragment.ViewListener viewListener) {
        super(v);
        v.setOnClickListener(this);

        countryName = (TextView)v.findViewById(R.id.tvMediaName);
        countryPhoto = (ImageView)v.findViewById(R.id.ivMediaTileThumbnail);
        layout =(RelativeLayout)v.findViewById(R.id.mediaTileLayout);
        this.viewListener = viewListener;
        this.categoryList = categoryList;


    }

    @Override
    public void onClick(View view) {
        // getPosition() indexes categoryList directly, so the list given to the constructor must
        // be the same list, in the same order, as the adapter shows.
        viewListener.onContentSelected(categoryList.get(getPosition()));
    }

}
