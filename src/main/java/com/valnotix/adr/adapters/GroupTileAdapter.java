/*
 * Shows content groups as tiles whose thumbnails Picasso loads from each group's thumb URL.
 * Tapping a thumbnail hands the group at that position to the ContentGroupClickListener. Tile size
 * depends on pixels, which starts at 0 and is set only through setPixels. setPixels must therefore
 * be called before tiles are built, or rows get zero height. In list mode, isMixedMedia chooses a
 * full-height or half-height row. Corner, plus and streaming overlays are hidden on every tile.
 */
package com.valnotix.adr.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valnotix.adr.R;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.widgets.ContentGroupClickListener;

import java.util.List;

public class GroupTileAdapter extends BaseAdapter {


    private final List<ContentGroup> data;

    private final Activity activity;
    private final ContentGroupClickListener viewListener;
    private final LayoutInflater inflater;
    /**
     * Tile size source; stays 0 until setPixels is called.
     */
    private int pixels;
    private final Boolean isMixedMedia;


    public GroupTileAdapter(List<ContentGroup> data, Activity activity, ContentGroupClickListener viewListener, Boolean isMixedMedia) {
        this.isMixedMedia = isMixedMedia;
        this.data = data;
        this.activity = activity;
        this.viewListener = viewListener;

        this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does not call notifyDataSetChanged, so tiles that are already built keep their old size
     * until they are rebuilt.
     */
    public void setPixels(int px) {
        pixels = px;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ContentGroup getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A new tile is inflated on every call; the recycled view is not reused.
        View myView = inflater.inflate(R.layout.media_tile, null);
        TextView mediaName = (TextView) myView.findViewById(R.id.tvMediaName);
        ImageView mediaThumbnail = (ImageView) myView.findViewById(R.id.ivMediaTileThumbnail);
        ImageView mediaTileCorner = (ImageView) myView.findViewById(R.id.ivMediaTileCorner);
        ImageView plus = (ImageView) myView.findViewById(R.id.ivPlus);
        ImageView streaming = (ImageView) myView.findViewById(R.id.ivStreaming);

        final ContentGroup group = data.get(position);
        RelativeLayout layout = (RelativeLayout) myView.findViewById(R.id.mediaTileLayout);
        if (activity.getResources().getBoolean(R.bool.showMediaAsList)) {

            // Mixed-media lists use the full pixels height per row, other lists half: 400 versus
            // 200 for pixels = 400.
            if (isMixedMedia) {
                layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixels));
            } else {
                layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixels / 2));
            }
        } else {
            // In grid mode the tile is pixels wide and 50 taller.
            layout.setLayoutParams(new AbsListView.LayoutParams(pixels, pixels + 50));
        }

        if (mediaName != null) {
            mediaName.setText(group.getName());

            // Names longer than 45 characters drop to 12sp text.
            if (group.getName().length() > 45) {
                mediaName.setTextSize(12);
            }


        }
        // Group names are always drawn in white.
        mediaName.setTextColor(Color.WHITE);
        //group ImageView set
        if (mediaThumbnail != null) {
            if (group.getThumb_url() != null) {
                loadBitmap(group.getThumb_url(), mediaThumbnail, 200, 200);
            }
            mediaThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The group is looked up at click time by position.
                    viewListener.onContentSelected(data.get(position));
                }
            });
        }
        // These three overlays from the shared media_tile layout are hidden on every group tile.
        mediaTileCorner.setVisibility(View.GONE);
        plus.setVisibility(View.GONE);
        streaming.setVisibility(View.GONE);

        return myView;
    }

    void loadBitmap(final String url, final ImageView imageView, final int width, final int height) {

        // The image comes from the URL, shows the placeholder until it loads, and fit() scales it
        // to the view's size.
        Picasso.with(activity).load(url).placeholder(R.drawable.thumbnail_placeholder).fit().into(imageView);
    }


}
