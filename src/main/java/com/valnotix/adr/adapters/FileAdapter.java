/*
 * Shows the stock images bundled in the presbuilder/stockimages assets folder as tiles. Each tile
 * shows the file name and the image, which Picasso loads from an asset URI. Tapping a tile reads
 * that asset as a Base64 string, returns it in the "image64" extra with result code 0 and finishes
 * the host activity. The showPlus and showNewTag flags from the constructor toggle the plus/corner
 * and "new" indicators. The flags are combined with resource switches and with the list or grid
 * sizing also used by the other tile adapters.
 */
package com.valnotix.adr.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valnotix.adr.R;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.MediaMenuItems;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends BaseAdapter {
    private List<MediaMenuItems> excludedMediaMenuItems = new ArrayList<MediaMenuItems>();
    private boolean followUpShowX;
    private boolean showGroupPicker = false;
    private PopupMenu popupMenu;

    private boolean showPlus = true;

    private boolean showNewTag = true;

    public static String TAG = "appdataroom";
    private final String[] data;

    private final String themeColor;
    private final Activity activity;

    private final LayoutInflater inflater;
    private int pixels;

    public FileAdapter(Activity activity, String themeColor, int pixels, boolean showPlus, boolean showNewTag)
    {
        String[] data = null;

        try {
            // Returns the file names inside that folder; if listing throws, the stack trace is
            // printed and data stays null.
            data = activity.getAssets().list("presbuilder/stockimages");
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.data = data;
        this.activity = activity;
        // When separateColorOfPlusInMedia is true, mediaPlusColor replaces the colour passed in.
        this.themeColor = activity.getResources().getBoolean(R.bool.separateColorOfPlusInMedia) ? activity.getResources().getString(R.string.mediaPlusColor) : themeColor;

        this.pixels = pixels;

        this.showNewTag = showNewTag;

        this.showPlus = showPlus;

        this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public String getItem(int i) {
        return data[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final String str = data[position];
        // A new tile is inflated on every call; the recycled view is not reused.
        View myView = inflater.inflate(R.layout.media_tile, null);
        TextView name = (TextView) myView.findViewById(R.id.tvMediaName);
        ImageView mediaThumbnail = (ImageView) myView.findViewById(R.id.ivMediaTileThumbnail);
        ImageView mediaTileCorner = (ImageView) myView.findViewById(R.id.ivMediaTileCorner);
        ImageView ivDelete = (ImageView) myView.findViewById(R.id.ivDelete);

        ImageView ivPlus = null;
        // The plus view is looked up only when mediatile_usePlus is set; otherwise it stays null
        // and the toggling below skips it.
        if (this.activity.getResources().getBoolean(R.bool.mediatile_usePlus)) {
            ivPlus = (ImageView) myView.findViewById(R.id.ivPlus);
        }

        RelativeLayout layout = (RelativeLayout) myView.findViewById(R.id.mediaTileLayout);
        // The new-tag indicator and its container are touched only when the showNewTag resource
        // allows it; the constructor flag then shows or hides both together.
        if (activity.getResources().getBoolean(R.bool.showNewTag)) {
            RelativeLayout ivMediaTileIndicator = (RelativeLayout) myView.findViewById(R.id.ivMediaTileIndicator);
            ImageView ivNewIndicator = (ImageView) myView.findViewById(R.id.highlight_indicator);
            if (ivNewIndicator != null) {
                if (this.showNewTag) {
                    ivNewIndicator.setVisibility(View.VISIBLE);
                    ivMediaTileIndicator.setVisibility(View.VISIBLE);
                } else {
                    ivNewIndicator.setVisibility(View.GONE);
                    ivMediaTileIndicator.setVisibility(View.GONE);
                }
            }
        }
        if (activity.getResources().getBoolean(R.bool.showMediaAsList)) {

            // In list mode a row is half of pixels high, e.g. 200 for pixels = 400.
            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixels / 2));
        } else {
            layout.setLayoutParams(new AbsListView.LayoutParams(pixels, pixels + 50));
        }

        if (name != null) {
            name.setText(str);
            if (str.length() > 45) {
                name.setTextSize(12);
            }
        }

        if (mediaTileCorner != null) {

            // The plus icon and the corner are shown or hidden together, and only when the corner
            // view exists in the layout.
            if (this.showPlus) {
                if (ivPlus != null)
                    ivPlus.setVisibility(View.VISIBLE);
                mediaTileCorner.setVisibility(View.VISIBLE);
            } else {
                if (ivPlus != null)
                    ivPlus.setVisibility(View.GONE);
                mediaTileCorner.setVisibility(View.GONE);
            }
        }

        if (mediaThumbnail != null) {
            Log.i(TAG,"tae str: " + str);
            Picasso.with(activity).load("file:///android_asset/presbuilder/stockimages/" + str).fit().into(mediaThumbnail);
            mediaThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Click listeners run on the main thread, so the asset is read and encoded
                    // there, and runOnUiThread then runs the block at once.
                    final String image64 = Utility.GetBase64StringFromAssets(activity, "presbuilder/stockimages/" + str);
                    Log.i(TAG,"tae fileAdapter: " + image64);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent=new Intent();
                            intent.putExtra("image64", image64);
                            // The caller receives result code 0 and reads the image from the
                            // "image64" extra.
                            activity.setResult(0, intent);
                            activity.finish();
                        }
                    });
                }
            });
        }

        return myView;
    }

    /**
     * Loads a file from disk scaled to exactly width x height, with the thumbnail placeholder
     * shown until it arrives.
     */
    void loadBitmap(final Media media, final String path, final ImageView imageView, final int width, final int height) {

                 Picasso.with(activity).load(new File(path)).resize(width, height).placeholder(R.drawable.thumbnail_placeholder).into(imageView);

    }

}
