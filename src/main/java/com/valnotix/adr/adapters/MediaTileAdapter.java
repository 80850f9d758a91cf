/*
 * Builds the grid tiles that show media items, each with a title, a thumbnail, optional new,
 * streaming, offline and video badges, and a corner button that opens an action menu or deletes
 * the item. Three constructors fill the same shared state (list, activity, theme, sizes and flags)
 * for split-panel screens, plain content screens and screens driven by a view listener. getView
 * reads many boolean, integer and string resources to pick layout, size and which badges to show,
 * then wires click handlers that report to whichever listener was supplied. Thumbnails load from
 * local storage through loadBitmap; when the file is missing or fails to decode, downloadNow
 * fetches it in the background and downloadNextFile redraws the grid once the last pending
 * download finishes.
 */
package com.valnotix.adr.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.FollowUpActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.FileRecord;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Theme;
import com.valnotix.adr.models.ContentListModel;
import com.valnotix.adr.util.AgendaHelper;
import com.valnotix.adr.util.DownloadFile;
import com.valnotix.adr.util.DownloadInfo;
import com.valnotix.adr.util.IDownloadFileDelegate;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.MediaHelper;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.SingletonSyncHelper;
import com.valnotix.adr.util.SplitPanelFragmentListener;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.MediaMenuItems;
import com.valnotix.adr.util.enums.MediaType;
import com.valnotix.adr.widgets.ContentTilesFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter for a grid of media tiles. The list in data is the single source for getCount, getItem
 * and every click handler, which all read data.get(pos) when they run rather than keeping their
 * own copy of the item.
 */
public class MediaTileAdapter extends BaseAdapter {

    private static final String TAG = "appdataroom";
    /**
     * Static, so its value is shared by every adapter instance in the process.
     */
    private static int slideShowID = -1;
    private final Activity activity;
    private SplitPanelFragmentListener splitPanelListener;
    /**
     * Replaced as a whole by updateMediaList; it is never edited in place here.
     */
    private List<Media> data;
    /**
     * Base size in pixels that tile heights, thumbnail resize targets and the play button size are
     * all derived from.
     */
    private int pixels;
    private Theme theme = null;
    /**
     * Recreated on every corner click, so only the most recently opened menu is held here.
     */
    private PopupMenu popupMenu;
    /**
     * Options in this list are left out of the corner menu even when MediaHelper offers them for
     * the item.
     */
    private List<MediaMenuItems> excludedMediaMenuItems = new ArrayList<>();
    private boolean showGroupPicker = false;
    private boolean isEditMode = false;
    /**
     * When true the corner button deletes the item instead of opening a menu, and addToFollowUp
     * shrinks the tile in place instead of flying it toward the top of the screen.
     */
    private boolean followUpShowX;
    /**
     * Hex colour with any '#' removed. For example "#FF8800" is stored as "FF8800".
     */
    private String themeColor;
    private ContentListModel model;
    private ContentTilesFragment.ViewListener viewListener;
    private final LayoutInflater inflater;
    private boolean contentOnly;
    /**
     * Resolved once when the adapter is created, so a language change afterwards does not reach
     * this label until a new adapter is built.
     */
    String off_line_label = Localizer.Localize(Localizer.Keys.MEDIA_OFFLINE_LABEL);
    /**
     * Split-panel constructor. It keeps the supplied list as given, without dropping empty titles,
     * takes the theme from the caller, and treats the tile as being in follow-up mode only when
     * the activity is a FollowUpActivity.
     */
    public MediaTileAdapter(List<Media> d, Activity act, Theme selectedTheme, SplitPanelFragmentListener splitPanelListener, Boolean isEdittingSlideShow, int pixels, List<MediaMenuItems> excludedMediaMenuItems, boolean mixedMedia) {
        activity = act;
        data = d;
        theme = selectedTheme;
        this.excludedMediaMenuItems = excludedMediaMenuItems;
        isEditMode = isEdittingSlideShow;
        this.splitPanelListener = splitPanelListener;
        this.pixels = pixels;
        this.mixedMedia = mixedMedia;
        followUpShowX = act instanceof FollowUpActivity;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Constructor for screens that have no listener. viewListener and model stay null, so taps on
     * a tile go to the Base64 result path in the click handler.
     */
    public MediaTileAdapter(List<Media> d, Activity act, String selectedThemeColor, int pixels, boolean contentOnly, boolean isEdittingSlideShow, boolean showPlusButton, boolean showHighlightIcon) {
        List<Media> newData = new ArrayList<>();
        // When the hideEmptyMediaItems resource is set, items whose title is null or "" are
        // dropped. A list of titles "A", "", null and "B" becomes "A", "B", and positions used
        // later refer to the filtered list.
        if(act.getResources().getBoolean(R.bool.hideEmptyMediaItems)) {
            for (Iterator<Media> iterator = d.iterator(); iterator.hasNext(); ) {
                Media media = iterator.next();
                if(media.getTitle() != null && !media.getTitle().equals("")){
                    newData.add(media);
                }
            }
            d = newData;
        }
        data = d;
        activity = act;
        String mediaPlusColor = selectedThemeColor;
        // A brand-level colour for the plus badge replaces the caller's theme colour when
        // separateColorOfPlusInMedia is set.
        if (act.getResources().getBoolean(R.bool.separateColorOfPlusInMedia)){
            mediaPlusColor = act.getResources().getString(R.string.mediaPlusColor);
        }

        if(mediaPlusColor.contains("#")) {
            themeColor = mediaPlusColor.replace("#", "");
        } else {
            themeColor = mediaPlusColor;
        }
        viewListener = null;
        // Reads the theme from the current database session. This needs an active session, because
        // getTheme is called on what getSession returns.
        theme = DatabaseManager.getInstance().getSession().getTheme();

        this.pixels = pixels;
        this.contentOnly = contentOnly;
        isEditMode = isEdittingSlideShow;
        this.showNewTag = showHighlightIcon;
        this.showPlus = showPlusButton;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        model = null;
    }

    /**
     * Constructor for screens driven by a ContentTilesFragment view listener. It filters and picks
     * the colour the same way as the constructor above, and the caller says directly whether this
     * is the follow-up tab.
     */
    public MediaTileAdapter(List<Media> d, Activity act, String selectedThemeColor, ContentTilesFragment.ViewListener viewListener, boolean isFollowUpTab,
            List<MediaMenuItems> excludedMediaMenuItems, int pixels, boolean contentOnly, boolean editting, ContentListModel model){
        this.model = model;
        List<Media> newData = new ArrayList<>();
        if(act.getResources().getBoolean(R.bool.hideEmptyMediaItems)) {
            for (Iterator<Media> iterator = d.iterator(); iterator.hasNext(); ) {
                Media media = iterator.next();
                if(media.getTitle() != null && !media.getTitle().equals("")){
                    newData.add(media);
                }
            }
            d = newData;
        }
        data = d;
        activity = act;

        String mediaPlusColor = selectedThemeColor;
        if (act.getResources().getBoolean(R.bool.separateColorOfPlusInMedia)){
            mediaPlusColor = act.getResources().getString(R.string.mediaPlusColor);
        }

        if(mediaPlusColor.contains("#")) {
            themeColor = mediaPlusColor.replace("#", "");
        } else {
            themeColor = mediaPlusColor;
        }


        followUpShowX = isFollowUpTab;
        theme = DatabaseManager.getInstance().getSession().getTheme();
        this.viewListener = viewListener;
        this.excludedMediaMenuItems = excludedMediaMenuItems;
        this.pixels = pixels;
        this.contentOnly = contentOnly;
        isEditMode = editting;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * data must not be null, since size is called on it directly.
     */
    public int getCount() {
        return data.size();
    }

    public Media getItem(int position) {
        return data.get(position);
    }

    /**
     * Positions double as ids, so ids are not stable across updateMediaList.
     */
    public long getItemId(int position) {

        return position;
    }

    private boolean showPlus = true;
    private boolean showNewTag = true;
    private boolean mixedMedia = false;
    /**
     * Maps a FileRecord id to true once downloadNow has started fetching it, so a second request
     * for the same id while the flag is set only logs a message.
     */
    HashMap<Integer, Boolean> downloadList = new HashMap<>();
    /**
     * Counts downloads started by downloadNow that have not yet reported completion.
     * downloadNextFile decrements it.
     */
    int concurrentDownloading = 0;
    /**
     * Inflates a fresh view on every call and does not reuse inView, so every listener and
     * visibility below is set again for each tile each time the grid draws it.
     */
    public View getView(final int pos, View inView, final ViewGroup parent) {
        // The content-only layout is used only when both the forSolar resource and the contentOnly
        // flag are true.
        int layoutId = activity.getResources().getBoolean(R.bool.forSolar) && contentOnly ? R.layout.media_tile_content : R.layout.media_tile;
        View vi = inflater.inflate(
            layoutId, null);
        TextView titleView = (TextView) vi.findViewById(R.id.tvMediaName);
        ImageView thumbnailView = null;
        CircularImageView thumbnailView_circle = null;
        // Round thumbnails and square thumbnails share the same view id. Exactly one of the two
        // references is filled, and the other stays null for the rest of this method.
        if(!activity.getResources().getBoolean(R.bool.useRoundMediaThubmnails)){
            thumbnailView = (ImageView) vi.findViewById(R.id.ivMediaTileThumbnail);
        } else {
            thumbnailView_circle = (CircularImageView) vi.findViewById(R.id.ivMediaTileThumbnail);
        }

        final ImageView cornerView = (ImageView)vi.findViewById(R.id.ivMediaTileCorner);
        ImageView deleteView = (ImageView)vi.findViewById(R.id.ivDelete);


        if (!activity.getResources().getBoolean(R.bool.useRoundMediaThubmnails) && thumbnailView != null) {
            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        ImageView plusView = null;
        if(activity.getResources().getBoolean(R.bool.mediatile_usePlus)) {
            plusView = (ImageView) vi.findViewById(R.id.ivPlus);
        }

        final Media media = data.get(pos);





        RelativeLayout mediaTileLayout = (RelativeLayout) vi.findViewById(R.id.mediaTileLayout);
        // With showNewTag on, the tile shows the highlight icon and shows the new label only while
        // the media is unseen. For example, a seen item keeps the icon but hides the label.
        if(activity.getResources().getBoolean(R.bool.showNewTag)) {

            RelativeLayout newLabelLayout = (RelativeLayout) vi.findViewById(R.id.ivMediaTileIndicator);

            ImageView highlightImage = (ImageView) vi.findViewById(R.id.highlight_indicator);
            if (highlightImage != null) {
                if(showNewTag){
                    highlightImage.setVisibility(View.VISIBLE);
                    newLabelLayout.setVisibility(View.VISIBLE);
                    if(media.isSeen()){
                        newLabelLayout.setVisibility(View.GONE);
                    } else {
                        newLabelLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    highlightImage.setVisibility(View.GONE);
                    newLabelLayout.setVisibility(View.GONE);
                }

            }
        }





        if(activity.getResources().getBoolean(R.bool.useCardViewRoundMediaTextBgResource)){
            CardView bgContainer = (CardView) vi.findViewById(R.id.ivGrayTitleBackgroundContainer);
            bgContainer.setBackgroundResource(R.drawable.media_tile_text_bg);
        }


        // Tile height rules, checked in order. With pixels = 300 and mediaHeightDivisor = 2 the
        // tile is 150 high. A mixed-media grid with mediaHeightDivisorMixedMedia = 3 gets 100. If
        // the mixed divisor is 0 it falls back to the normal divisor. Integer division drops the
        // remainder, so 301 / 2 gives 150.
        if(activity.getResources().getInteger(R.integer.mediaHeightDivisor) != 0 || activity.getResources().getInteger(R.integer.mediaHeightDivisorMixedMedia) != 0) {
            int divisor = activity.getResources().getInteger(R.integer.mediaHeightDivisor);
            int divisorMixed = activity.getResources().getInteger(R.integer.mediaHeightDivisorMixedMedia);
            if (divisorMixed != 0 && mixedMedia ) {
                AbsListView.LayoutParams newLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pixels / divisorMixed);
                mediaTileLayout.setLayoutParams(newLayoutParams);
            } else {
                if (divisor != 0) {
                    AbsListView.LayoutParams newLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pixels / divisor);
                    mediaTileLayout.setLayoutParams(newLayoutParams);
                }
            }
        } else if(activity.getResources().getBoolean(R.bool.useRoundMediaThubmnails) && (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)){
            AbsListView.LayoutParams newLayoutParams = new AbsListView.LayoutParams(pixels, pixels);
            mediaTileLayout.setLayoutParams(newLayoutParams);
        } else if(activity.getResources().getBoolean(R.bool.squareMediaItem)){
            AbsListView.LayoutParams newLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pixels);
            mediaTileLayout.setLayoutParams(newLayoutParams);
        } else {
            // When both scale strings are "0" the tile is as tall as pixels. Otherwise the height
            // is pixels multiplied by a scale. The portrait scale turns 0 into 1, landscape
            // replaces it with its own value, and a non-zero mixed-media scale wins over both. For
            // example, 300 with "0.75" gives 225.
            if(activity.getResources().getString(R.string.mediaThumbnailHeightScale).equals("0") && activity.getResources().getString(R.string.mediaThumbnailHeightMixedMedia).equals("0")){
                AbsListView.LayoutParams newLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pixels);
                mediaTileLayout.setLayoutParams(newLayoutParams);
            } else {
                double heightScale = Double.parseDouble(activity.getResources().getString(R.string.mediaThumbnailHeightScale));
                if(heightScale == 0){
                    heightScale = 1;
                }
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    heightScale = Double.parseDouble(activity.getResources().getString(R.string.mediaThumbnailHeightScaleLandscape));
                }
                if(mixedMedia && !activity.getResources().getString(R.string.mediaThumbnailHeightMixedMedia).equals("0")){
                    heightScale = Double.parseDouble(activity.getResources().getString(R.string.mediaThumbnailHeightMixedMedia));
                }
                AbsListView.LayoutParams newLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (pixels * heightScale));
                mediaTileLayout.setLayoutParams(newLayoutParams);
            }
        }



        // Tapping the tile shows an offline message when the item is not stored for offline use
        // and there is no connection. Otherwise it hands the item to the split-panel listener
        // first, then to the view listener.
        mediaTileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!media.isAvailable_offline() && !Utility.isConnected(activity)){
                    Utility.displaySupportMessage(activity, Localizer.Localize(Localizer.Keys.MEDIA_OFFLINE_LABEL),
                        Localizer.Localize(Localizer.Keys.MEDIA_UNAVAILABLE_OFFLINE_LABEL));

                } else if (splitPanelListener != null) {
                    splitPanelListener.onMediaItemSelected(data.get(pos));
                } else if (viewListener != null) {
                    viewListener.onContentSelected(data.get(pos));
                }

                // Only the image picker builds this adapter with neither listener. There, after
                // the offline message or none, the stored file is encoded as Base64 and returned
                // in the "image64" extra with RESULT_CANCELED, and the picker finishes.
                // media.getFile() must not be null here.
                if (splitPanelListener != null || viewListener != null) return;
                Log.i(TAG, "tae mediafile: "+StorageHelper.getStorageDir(activity) +"/"+media.getFile().getFileName());
                String image64 = Utility.GetBase64StringFromBitmap(activity, StorageHelper.getStorageDir(activity) +"/"+media.getFile().getFileName());
                Log.i(TAG, "tae mediatileadapter: "+image64);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("image64",image64);
                        activity.setResult(Activity.RESULT_CANCELED, resultIntent);
                        activity.finish();
                    }

                });

            }
        });



        if (titleView != null) {
            titleView.setText(media.getTitle());

            // Titles longer than 45 characters get 12sp text. The width test below runs afterwards
            // and overrides that, so a 50-character title on a 700-wide screen ends at 18sp.
            if(media.getTitle() != null && media.getTitle().length() > 45){
                titleView.setTextSize(12);
            }

            if (Utility.getScreenWidth(activity) >= 600) {
                titleView.setTextSize(18f);
            }

            // For round thumbnails the title is sized to the thumbnail's layout width, so the text
            // lines up with the circle below it.
            if(thumbnailView_circle != null && activity.getResources().getBoolean(R.bool.useRoundMediaThubmnails)) {
                LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                );

                int width = thumbnailView_circle.getLayoutParams().width;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleView.setLayoutParams(lp);
            }

        }

        // The delete icon only has an effect when a split-panel listener exists.
        if (deleteView != null) {
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (splitPanelListener != null)
                        splitPanelListener.mediaItemDeleteSelected(data.get(pos));
                }
            });
        }


        if (cornerView != null) {

            // disableMediaTileCorner turns the corner transparent. Otherwise the theme colour
            // tints it unless overrideMediaTileCornerColorInXML keeps the colour set in the
            // layout.
            if (activity.getResources().getBoolean(R.bool.disableMediaTileCorner)){
                cornerView.setColorFilter(Color.TRANSPARENT);
            } else if (theme.getColor() != null && !activity.getResources().getBoolean(R.bool.overrideMediaTileCornerColorInXML)) {
                cornerView.setColorFilter(Utility.hexToColor(theme.getColor()));
            }

            // The corner opens the options menu everywhere except the follow-up screen. There it
            // opens the menu only if followUpMediaItemButtonShowOptions is set; otherwise it acts
            // as a delete button.
            if (!followUpShowX || activity.getResources().getBoolean(R.bool.followUpMediaItemButtonShowOptions)) {

                if(plusView != null && !activity.getResources().getBoolean(R.bool.customeHeaderPlusResourceForMediaTiles)){
                    plusView.setImageResource(R.drawable.media_tile_upper_right_plus);
                }

                if(theme.getColor()!=null && theme.getColor().length()>0 && !activity.getResources().getBoolean(R.bool.overrideMediaTileCornerColorInXML)) {
                    cornerView.setColorFilter(Utility.hexToColor(theme.getColor()));
                }

                cornerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Integer tag = (Integer)v.getTag();

                        // Options are computed at click time from the item now at pos, so they
                        // follow changes made through updateMediaList.
                        List<MediaMenuItems> options = MediaHelper.GetMenuOptions(data.get(pos));  // Get menu option to show

                        popupMenu = new PopupMenu(activity, cornerView);

                        for (MediaMenuItems option : options) {
                            // Skip options for hidden tabs and options on the excluded list
                            if( (SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideFollowupTab) && option.equals(MediaMenuItems.AddToFollowUp))
                                || (SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideAgendaTab) && option.equals(MediaMenuItems.AddToAgenda))
                                || excludedMediaMenuItems.contains(option)) {
                                continue;
                            }
                            // The option's ordinal is used as the menu item id, so the click
                            // handler can turn the id back into the enum with values()[id].
                            int length = option.ordinal();
                            popupMenu.getMenu().add(Menu.NONE,length, Menu.NONE, Localizer.GetMediaMenuItemTitle(option ));
                        }

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){

                            public boolean onMenuItemClick(MenuItem item) {
                                // With the agenda tab visible, Send and Delete go only to the
                                // split-panel listener. With the agenda tab hidden, AddToAgenda
                                // has no case, and Send goes to the view listener first, then
                                // falls back to the split-panel listener.
                                if(!SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideAgendaTab)){
                                    switch (MediaMenuItems.values()[item.getItemId()]) {
                                        case AddToFollowUp:
                                            addToFollowUp(v, vi, pos);
                                            break;
                                        case AddToAgenda:
                                            AgendaHelper.ShowAddToAgendaPopup(activity, cornerView, 0, data.get(pos).getId(), data.get(pos).getTitle());
                                            break;
                                        case OpenIn:
                                            MediaHelper.ShowOpenInPopup(activity, cornerView, data.get(pos), data.get(pos).getTitle());
                                            break;
                                        case Send:
                                            if (splitPanelListener != null)
                                                splitPanelListener.sendFollowupNow(data.get(pos));
                                            break;
                                        case Delete:
                                            if (splitPanelListener != null)
                                                splitPanelListener.mediaItemDeleteSelected(data.get(pos));
                                            break;
                                    }
                                }else{
                                    switch (MediaMenuItems.values()[item.getItemId()]) {
                                        case AddToFollowUp:
                                            addToFollowUp(v, vi, pos);
                                            break;
                                        case OpenIn:
                                            MediaHelper.ShowOpenInPopup(activity, cornerView, data.get(pos), data.get(pos).getTitle());
                                            break;
                                        case Send:
                                            if (viewListener != null)
                                                viewListener.onMediaMenuItemClicked(MediaMenuItems.Send, data.get(pos));
                                            else if (splitPanelListener != null)
                                                splitPanelListener.sendFollowupNow(data.get(pos));
                                            break;
                                        case Delete:
                                            if (splitPanelListener != null)
                                                splitPanelListener.mediaItemDeleteSelected(data.get(pos));
                                            break;
                                    }
                                }
                                // Returns false for every item, including the ones it handled.
                                return false;
                            }});

                        popupMenu.show();
                    }
                });
            } else {

                // In follow-up mode the plus badge becomes an X, unless the brand supplies its own
                // header resource.
                if (plusView != null && !activity.getResources().getBoolean(R.bool.customeHeaderPlusResourceForMediaTiles)){
                    plusView.setImageResource(R.drawable.media_tile_upper_right_x);
                }

                // A mediaTileDeleteColor value of 0 counts as not set and leaves the earlier tint
                // in place.
                if (ContextCompat.getColor(activity,R.color.mediaTileDeleteColor) != 0){
                    cornerView.setColorFilter(ContextCompat.getColor(activity,R.color.mediaTileDeleteColor));
                }

                cornerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (splitPanelListener != null)
                            splitPanelListener.mediaItemDeleteSelected(data.get(pos));
                    }
                });
            }

            // With showPlus on, edit mode swaps the corner and plus badges for the delete icon;
            // outside edit mode it is the other way round. With showPlus off, both badges are
            // hidden whatever the edit mode.
            if (showPlus) {
                if (plusView != null)
                        plusView.setVisibility(View.VISIBLE);
                cornerView.setVisibility(View.VISIBLE);

                if (isEditMode) {
                    cornerView.setVisibility(View.GONE);
                    if (plusView != null)
                        plusView.setVisibility(View.GONE);
                    if(deleteView != null)
                        deleteView.setVisibility(View.VISIBLE);
                } else {
                    cornerView.setVisibility(View.VISIBLE);
                    if (plusView != null)
                        plusView.setVisibility(View.VISIBLE);
                    if(deleteView != null)
                        deleteView.setVisibility(View.GONE);
                }
            } else {
                if (plusView != null)
                        plusView.setVisibility(View.GONE);
                cornerView.setVisibility(View.GONE);
            }
        }

        // Streaming badges, when the streaming_toggle_enable resource is set. Because && binds
        // tighter than ||, the badges hide either when the file is stored and marked offline with
        // no http link, or whenever a sync is running.
        if(activity.getResources().getBoolean(R.bool.streaming_toggle_enable)){
            ImageView streaming_on = (ImageView)vi.findViewById(R.id.ivStreaming);
            LinearLayout streaming_off_Layout = (LinearLayout)vi.findViewById(R.id.ivStreamingOff);
            ImageView wifi_off = vi.findViewById(R.id.wifi_off);
            ImageView streaming_bg = vi.findViewById(R.id.ivStreamingOff_bg);
            TextView label = vi.findViewById(R.id.offline_label);
            label.setText(off_line_label);
            label.setGravity(Gravity.CENTER);
            if((Utility.DoesFileExist(media.getFile(), activity) && media.isAvailable_offline()) && (media.getLink() == null || (media.getLink()!=null && !media.getLink().startsWith("http"))) || SingletonSyncHelper.isSyncInProgress()) {
                streaming_on.setVisibility(View.GONE);
                streaming_off_Layout.setVisibility(View.GONE);
                streaming_bg.setVisibility(View.GONE);
            } else {
                streaming_bg.setVisibility(View.GONE);
                streaming_on.setVisibility(View.VISIBLE);
                streaming_on.setColorFilter(Color.WHITE);
                ImageView finalStreaming_on = streaming_on;
                streaming_on.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (splitPanelListener != null)
                            splitPanelListener.viewPressed(finalStreaming_on);
                    }
                });

                // Without a connection the tile shows the offline overlay and label in place of
                // the streaming icon.
                if(Utility.isConnected(activity)){
                    streaming_off_Layout.setVisibility(View.GONE);
                    streaming_bg.setVisibility(View.GONE);
                } else {
                    streaming_off_Layout.setVisibility(View.VISIBLE);
                    streaming_bg.setVisibility(View.VISIBLE);
                    wifi_off.setColorFilter(Color.WHITE);
                    streaming_on.setVisibility(View.GONE);
                }
            }

            // Sessions with downloadable categories repeat the local-file test. When connected
            // they show the streaming icon again, but they do not clear an offline overlay set
            // above.
            if(DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                if ((Utility.DoesFileExist(media.getFile(), activity) && media.isAvailable_offline()) && (media.getLink() == null || (media.getLink() != null && !media.getLink().startsWith("http"))) || SingletonSyncHelper.isSyncInProgress()) {
                    streaming_on.setVisibility(View.GONE);
                    streaming_off_Layout.setVisibility(View.GONE);
                    streaming_bg.setVisibility(View.GONE);
                } else if (Utility.isConnected(activity)) {
                    streaming_on.setVisibility(View.VISIBLE);
                    streaming_on.setColorFilter(Color.WHITE);
                }
            }
        }

        // A thumbnail is loaded only when the thumb file has a non-empty path. Either way, tapping
        // it runs the same selection logic as the tile, but without the image-picker result path.
        if(!activity.getResources().getBoolean(R.bool.useRoundMediaThubmnails)) {
            if ((thumbnailView != null)) {
                if (media.getThumbFile() != null){
                    String localLogoPath = StorageHelper.getStorageDir(activity) + "/" + media.getThumbFile().getPath();
                    if(media.getThumbFile().getPath() != null && !(media.getThumbFile().getPath().equals(""))){
                        // The resize target is pixels wide and 50 pixels taller. With pixels = 300
                        // a downloaded thumbnail is resized to 300 by 350.
                        loadBitmap(media, localLogoPath, thumbnailView,null, pixels, pixels + 50);
                    }
                }
                thumbnailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mediaTileThumbnailListener(media,pos);
                    }
                });
            }
        } else {
            if (thumbnailView_circle != null) {
                if (media.getThumbFile() != null){
                    String localLogoPath = String.format("%s/%s", StorageHelper.getStorageDir(activity), media.getThumbFile().getPath());
                    if(media.getThumbFile().getPath() != null && !(media.getThumbFile().getPath().equals(""))){
                        loadBitmap(media, localLogoPath, null,thumbnailView_circle, pixels, pixels + 50);
                    }
                }

                thumbnailView_circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mediaTileThumbnailListener(media,pos);
                    }
                });
            }
        }

        // The play button is a third of pixels on each side, for example 100 by 100 at 300. It is
        // shown only for items whose type id equals the Video ordinal.
        if(activity.getResources().getBoolean(R.bool.video_play_enable)) {
            ImageView videoplay = (ImageView) vi.findViewById(R.id.videoPlayButton);
            videoplay.getLayoutParams().width = pixels / 3;
            videoplay.getLayoutParams().height = pixels / 3;
            if (media.getMediaTypeId() == MediaType.Video.ordinal()) {
                videoplay.setVisibility(View.VISIBLE);
            } else {
                videoplay.setVisibility(View.GONE);
            }
        }

        return vi;
    }


    /**
     * Replaces the list and redraws. Unlike the constructors, it does not drop items with empty
     * titles.
     */
    public void updateMediaList(List<Media> newList) {
        data = newList;
        notifyDataSetChanged();
    }

    /**
     * Same order of checks as the tile click: first the offline message, then the split-panel
     * listener, then the view listener.
     */
    private void mediaTileThumbnailListener(Media media, int pos) {
        if (!media.isAvailable_offline() && !Utility.isConnected(activity)) {
            Utility.displaySupportMessage(activity, Localizer.Localize(Localizer.Keys.MEDIA_OFFLINE_LABEL),
                Localizer.Localize(Localizer.Keys.MEDIA_UNAVAILABLE_OFFLINE_LABEL));
        } else if (splitPanelListener != null) {
            splitPanelListener.onMediaItemSelected(data.get(pos));
        } else if (viewListener != null) {
            viewListener.onContentSelected(data.get(pos));
        }
    }

    /**
     * Takes effect only on tiles drawn after the call; the caller has to trigger a redraw for
     * visible tiles to switch.
     */
    public void setEditMode(boolean mode) {
        isEditMode = mode;
    }

    /**
     * Reports the item to the split-panel listener first, then runs the animation. The animation
     * uses the tile view passed in, which is the whole tile.
     */
    private void addToFollowUp(View view, final View tile, int pos) {

        if (splitPanelListener != null)
            splitPanelListener.addMediaToFollowup(data.get(pos));

        // The tile's left and top are saved before the animation moves it, so the end action can
        // put it back in place.
        final int[] currentTileLoc = {tile.getLeft(), tile.getTop()};
        int[] screenLoc = new int[2];
        tile.getLocationOnScreen(screenLoc);
        final int screenX = screenLoc[0];
        final int screenY = screenLoc[1];
        try {
            // The offsets move the tile to screen x 0 and y 200. A tile at screen position (400,
            // 800) moves by -400 and -600.
            int translationX = 0 - screenX;
            int translationY = 200 - screenY;
            if (followUpShowX) {
                try {
                    // On the follow-up screen the tile shrinks and fades out over 450ms and is not
                    // restored here.
                    tile.animate().alpha(0.0f).scaleX(0.0f).scaleY(0.0f).setDuration(450).setInterpolator(new AnticipateInterpolator());
                } catch (Exception exception) {
                    Log.e(TAG, "Exception removing from follow up", exception);
                }
            } else {
                // Flies and shrinks the tile over 600ms. It then jumps back to the saved position
                // at full scale but fully transparent, taking 1ms, and finally fades in over
                // 600ms, so the tile looks as if it reappears in place.
                tile.animate().xBy(translationX).yBy(translationY).setInterpolator(new AnticipateInterpolator()).scaleX(0.0f).scaleY(0.0f).setDuration(600).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        tile.animate().x(currentTileLoc[0]).y(currentTileLoc[1]).scaleX(1.0f).scaleY(1.0f).alpha(0.0f).setDuration(1).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                tile.animate().alpha(1.0f).setDuration(600);
                            }
                        });
                    }
                });
            }
        } catch (Exception exception) {
            Log.e(TAG, "Exception in animation", exception);
        }
    }

    /**
     * Called once per finished download. With two downloads running the count goes 2, then 1, then
     * 0. Only at 0 does it redraw the grid and reset the screen orientation; values below 0 are
     * clamped to 0.
     */
    public void downloadNextFile() {
        Log.i(TAG, "MediaTile concurrent downloading: " + concurrentDownloading );
        concurrentDownloading--;
        if (concurrentDownloading <= 0) {
            concurrentDownloading = 0;
            // Redrawing the view.
            notifyDataSetChanged();
            Utility.resetOrientation(activity);
        }
    }

    /**
     * Starts a background download of a thumbnail unless this adapter already marked the same file
     * id as in progress. When the download completes, the file at path is shown in the square or
     * the round view, whichever the brand uses.
     */
    void downloadNow(final FileRecord file, final String path, final int width, final int height,
        final ImageView toShow, final CircularImageView circularImageView) {
        if ((downloadList != null) && downloadList.containsKey(file.getId())
            && ((Boolean) downloadList.get(file.getId())).booleanValue())
            Log.i(TAG, "LTY media download inprogress");
        else {
            DownloadInfo downloadInfo = new DownloadInfo();
            // Assign values
            downloadInfo.fileURL = file.getDownloadURL();
            downloadInfo.file = file;
            // Get the filename
            String localLogoPath = path;
            // A null file size is sent as 0. It goes to the task as a string next to the URL and
            // the name.
            downloadInfo.fileName = file.getFileName();

            // Setup the filesize
            if (file.getSize() != null)
                downloadInfo.fileSize = file.getSize();
            else
                downloadInfo.fileSize = 0;

            // Set the dowbload list
            this.downloadList.put(file.getId(), true);

            // Download the file in the background
            DownloadFile downloadFile = new DownloadFile(activity, new IDownloadFileDelegate() {
                @Override
                public void ProgressUpdate(Integer currentProgress, Integer maxBytes) {
                }

                @Override
                public void DownloadComplete(boolean blnSuccess, DownloadInfo downloadInfo,
                    String strMessage) {
                    // Show the image file
                    if(!activity.getResources().getBoolean(R.bool.useRoundMediaThubmnails)) {
                        // Picasso loads from path whether or not blnSuccess is true. If the file
                        // is still missing, the placeholder stays visible.
                        Picasso.with(activity).load(new File(localLogoPath)).resize(width, height)
                            .placeholder(R.drawable.thumbnail_placeholder).into(toShow);
                    } else {
                        Picasso.with(activity).load(new File(localLogoPath)).resize(width, height)
                            .placeholder(R.drawable.thumbnail_placeholder)
                            .into(circularImageView);
                    }
                    // Runs on every completion, so the pending count falls even when a download
                    // fails.
                    downloadNextFile();
                }
            }, downloadInfo);

            // Increment the concurrent downloads
            concurrentDownloading ++;
            // Execute the file download
            downloadFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{downloadInfo.fileURL, downloadInfo.fileName, Integer.toString(downloadInfo.fileSize)});
        }
        // Runs on both paths, including when the request was skipped because the file was already
        // downloading.
        Utility.resetOrientation(activity);
    }

    /**
     * Shows a local thumbnail through Picasso in the square or round view and resets the
     * orientation once it loads. A decode error falls back to downloadNow. A missing file is
     * downloaded only when a connection exists, with the orientation locked first; offline and
     * missing leaves the view empty.
     */
    void loadBitmap(final Media media, final String path, final ImageView imageView,
                    final CircularImageView circularImageView, final int width, final int height) {
        if (Utility.DoesFileExist(media.getThumbFile(), activity) && !activity.getResources().getBoolean(R.bool.useRoundMediaThubmnails)) {
            Picasso.with(activity).load(new File(path)).placeholder(R.drawable.thumbnail_placeholder).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    Utility.resetOrientation(activity);
                }

                @Override
                public void onError() {
                    downloadNow(media.getThumbFile(), path,width,height, imageView,null);
                }
            });;
        } else if(Utility.DoesFileExist(media.getThumbFile(), activity) && activity.getResources().getBoolean(R.bool.useRoundMediaThubmnails)){
            Picasso.with(activity).load(new File(path)).placeholder(R.drawable.thumbnail_placeholder).into(circularImageView, new Callback() {
                @Override
                public void onSuccess() {
                    Utility.resetOrientation(activity);
                }

                @Override
                public void onError() {
                    downloadNow(media.getThumbFile(), path,width,height, null,circularImageView);
                }
            });;
        } else {
            if (Utility.isConnected(activity)) {
                Utility.lockOrientation(activity);
                downloadNow(media.getThumbFile(), path,width,height, imageView,circularImageView);
            }
        }

    }
}
