/*
 * Builds grid tiles for a list of agenda media models. Each tile is either an "Add slide"
 * placeholder or a media or slide tile, and resource flags and the model decide its size,
 * thumbnail, title, corner menu, delete button, new tag and streaming overlay. Taps and menu
 * choices go to the ViewListener. Thumbnails load with Picasso from local storage. When a media
 * thumbnail is missing or fails to load, loadBitmap and downloadNow start a background
 * DownloadFile, tracked per file id in downloadList and counted in concurrentDownloading. Each
 * finished download calls downloadNextFile, which refreshes the list and resets orientation once
 * the count falls to zero.
 */
package com.valnotix.adr.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.FileRecord;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Slide;
import com.valnotix.adr.models.AgendaMediaModel;
import com.valnotix.adr.util.AgendaHelper;
import com.valnotix.adr.util.DownloadFile;
import com.valnotix.adr.util.DownloadInfo;
import com.valnotix.adr.util.IDownloadFileDelegate;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.MediaHelper;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.MediaMenuItems;
import com.valnotix.adr.util.enums.MediaType;
import com.valnotix.adr.widgets.ContentTilesFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A BaseAdapter over a caller-owned list. The list is held by reference and not copied, so a
 * change to it shows up after notifyDataSetChanged.
 */
public class AgendaMediaAdapter extends BaseAdapter {

    /**
     * Log tag used by every Log call in this adapter.
     */
    public static String TAG = "appdataroom";

    private final List<AgendaMediaModel> data;
    private final Activity activity;

    private final LayoutInflater inflater;
    private final ContentTilesFragment.ViewListener viewListener;
    /**
     * Theme color kept as a bare six-digit hex string with any "#" removed, so that
     * Integer.parseInt(themeColor, 16) can read it when tinting the corner.
     */
    private final String themeColor;
    private PopupMenu popupMenu;
    /**
     * Menu items left out of the corner popup even when MediaHelper offers them for a media item.
     */
    private List<MediaMenuItems> excludedMediaMenuItems = new ArrayList<>();
    /**
     * Chooses which path addToFollowUp and the corner tile take: with it set, the corner click
     * adds straight to follow-up and the tile shrinks and fades in place. Otherwise the corner
     * opens a popup menu.
     */
    private boolean followUpShowX;
    /**
     * Base tile size in pixels. It is used as the tile height, as both sides of a square tile, and
     * as the Picasso resize width, with pixels + 50 as the height.
     */
    private int pixels;
    private boolean showGroupPicker = false;
    private boolean isEditMode = false;
    /**
     * Maps a thumbnail FileRecord id to true once a download for it has started, so a repeated
     * getView for the same file does not start another download.
     */
    HashMap<Integer, Boolean> downloadList = new HashMap<>();
    private boolean showPlus = true;
    private boolean showNewTag = true;
    /**
     * Number of downloads started and not yet reported done. downloadNow raises it and
     * downloadNextFile lowers it.
     */
    int concurrentDownloading = 0;
    private boolean contentOnly;
    private final boolean isMixedMedia;

    /**
     * Mixed-media constructor. It sets isMixedMedia, which picks between the two height divisor
     * resources in getView. showPlus and showNewTag keep their default of true.
     */
    public AgendaMediaAdapter(List<AgendaMediaModel> data,
                              Activity activity,
                              String themeColor,
                              ContentTilesFragment.ViewListener viewListener,
                              List<MediaMenuItems> excludedMediaMenuItems,
                              int pixels, boolean contentOnly, boolean isEditMode, boolean isMixedMedia) {
        this.isMixedMedia = isMixedMedia;
        this.data = data;
        this.activity = activity;
        // When the resource flag is set, the caller's color is replaced by the media plus color
        // resource before the "#" is stripped.
        if (activity.getResources().getBoolean(R.bool.separateColorOfPlusInMedia)) {
            themeColor = activity.getResources().getString(R.string.mediaPlusColor);
        }
        // For example, "#1A2B3C" is stored as "1A2B3C", and "1A2B3C" is stored unchanged.
        if (themeColor.contains("#")) {
            this.themeColor = themeColor.replace("#", "");
        } else {
            this.themeColor = themeColor;
        }
        this.followUpShowX = followUpShowX;
        this.viewListener = viewListener;
        this.excludedMediaMenuItems = excludedMediaMenuItems;
        this.pixels = pixels;
        this.contentOnly = contentOnly;
        this.isEditMode = isEditMode;
        // The inflater comes from the activity, so tiles inflate with the activity's theme.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Constructor for non-mixed media. isMixedMedia is fixed to false, so getView only uses
     * mediaHeightDivisor. The caller sets showPlus and showNewTag.
     */
    public AgendaMediaAdapter(List<AgendaMediaModel> data,
                              Activity activity,
                              String themeColor,
                              ContentTilesFragment.ViewListener viewListener,
                              List<MediaMenuItems> excludedMediaMenuItems,
                              int pixels, boolean contentOnly, boolean isEditMode, boolean showPlus, boolean showNewTag) {
        this.isMixedMedia = false;
        this.data = data;
        this.activity = activity;
        if (activity.getResources().getBoolean(R.bool.separateColorOfPlusInMedia)) {
            themeColor = activity.getResources().getString(R.string.mediaPlusColor);
        }
        if (themeColor.contains("#")) {
            this.themeColor = themeColor.replace("#", "");
        } else {
            this.themeColor = themeColor;
        }
        this.followUpShowX = followUpShowX;
        this.viewListener = viewListener;
        this.excludedMediaMenuItems = excludedMediaMenuItems;
        this.pixels = pixels;
        this.contentOnly = contentOnly;
        this.isEditMode = isEditMode;
        this.showNewTag = showNewTag;
        this.showPlus = showPlus;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AgendaMediaModel getItem(int i) {
        return data.get(i);
    }

    /**
     * The id is just the position, so ids follow list order and are not tied to any particular
     * model.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a fresh tile on every call and does not use the passed-in view, so each tile gets
     * its own listeners and captured model. Placeholders get the "Add slide" tile. Every other
     * model gets the full media or slide tile.
     */
    @Override
    public View getView(final int pos, View view, final ViewGroup parentGroup) {
        final AgendaMediaModel model = data.get(pos);
        int layout;
        // The content-only layout takes priority over the placeholder check. A placeholder in
        // content-only mode still goes through the placeholder branch below, using the content
        // layout.
        if (activity.getResources().getBoolean(R.bool.forSolar) && contentOnly) layout = R.layout.media_tile_content;
        else if (model.isPlaceholder) layout = R.layout.slideshow_placeholder;
        else layout = R.layout.media_tile;

        // Inflating with a null parent means the layout's own root params are not applied. That is
        // why each branch below sets AbsListView.LayoutParams itself.
        final View tile = inflater.inflate(layout, null);

        // The placeholder tile only wires a thumbnail click that passes the position's slide to
        // onContentSelected, sizes the tile, and sets a fixed caption.
        if (model.isPlaceholder) {
            final ImageView ivMediaTileThumbnail;
            final CircularImageView ivMediaTileThumbnailRound;
            TextView tvMediaName = (TextView) tile.findViewById(R.id.tvMediaName);
            // The same view id is cast to either a plain ImageView or a CircularImageView,
            // depending on the round-thumbnail flag. Exactly one of the two locals is non-null.
            if (!activity.getResources().getBoolean(R.bool.useRoundMediaThubmnails)) {
                ivMediaTileThumbnail = (ImageView) tile.findViewById(R.id.ivMediaTileThumbnail);
                ivMediaTileThumbnailRound = null;
            } else {
                ivMediaTileThumbnail = null;
                ivMediaTileThumbnailRound = (CircularImageView) tile.findViewById(R.id.ivMediaTileThumbnail);
            }

            if (!activity.getResources().getBoolean(R.bool.useRoundMediaThubmnails) && ivMediaTileThumbnail != null) {
                ivMediaTileThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivMediaTileThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The slide is read from data at click time, not when the tile was built,
                        // so it reflects the list as it stands at the tap.
                        viewListener.onContentSelected(data.get(pos).getSlide());
                    }
                });
            } else if (ivMediaTileThumbnailRound != null) {
                ivMediaTileThumbnailRound.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewListener.onContentSelected(data.get(pos).getSlide());
                    }
                });
            }

            RelativeLayout mediaTileLayout = (RelativeLayout) tile.findViewById(R.id.mediaTileLayout);
            // Height rule shared with the media branch. With both divisors zero, the tile is
            // pixels tall and full width. A round thumbnail in landscape that is not forced square
            // becomes a pixels by pixels square.
            if (activity.getResources().getInteger(R.integer.mediaHeightDivisor) == 0 &&
                    activity.getResources().getInteger(R.integer.mediaHeightDivisorMixedMedia) == 0) {
                if (activity.getResources().getBoolean(R.bool.squareMediaItem)) {
                    mediaTileLayout.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, pixels));
                } else {
                    if (!activity.getResources().getBoolean(R.bool.useRoundMediaThubmnails)) {
                        mediaTileLayout.setLayoutParams(new AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, pixels));
                    } else if (activity.getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE) {
                        mediaTileLayout.setLayoutParams(new AbsListView.LayoutParams(
                                pixels, pixels));
                    } else {
                        mediaTileLayout.setLayoutParams(new AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, pixels));
                    }
                }
            } else {
                // When a divisor is set, the height is pixels divided by the divisor for the
                // current mode, using integer division. For example, pixels 300 with divisor 2
                // gives 150. If the current mode's divisor is zero, no params are set here.
                if (activity.getResources().getInteger(R.integer.mediaHeightDivisor) != 0 ||
                        activity.getResources().getInteger(R.integer.mediaHeightDivisorMixedMedia) != 0) {
                    int mediaHeightDivisor = activity.getResources().getInteger(R.integer.mediaHeightDivisor);
                    int mediaHeightDivisorMixedMedia = activity.getResources().getInteger(R.integer.mediaHeightDivisorMixedMedia);
                    if (isMixedMedia && mediaHeightDivisorMixedMedia != 0) {
                        mediaTileLayout.setLayoutParams(new AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, pixels / mediaHeightDivisorMixedMedia));
                    } else if (!isMixedMedia && mediaHeightDivisor != 0) {
                        mediaTileLayout.setLayoutParams(new AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, pixels / mediaHeightDivisor));
                    }
                }
            }
            tvMediaName.setText("Add slide");
        } else {
            // Media or slide tile. The title comes from the media if there is one, otherwise from
            // the slide. Corner, delete and streaming views are optional and null-checked, because
            // not every layout has them.
            TextView tvMediaName = (TextView) tile.findViewById(R.id.tvMediaName);
            final CircularImageView ivMediaTileThumbnailRound;
            final ImageView ivMediaTileThumbnail;
            if (!activity.getResources().getBoolean(R.bool.useRoundMediaThubmnails)) {
                ivMediaTileThumbnailRound = null;
                ivMediaTileThumbnail = (ImageView) tile.findViewById(R.id.ivMediaTileThumbnail);
                ivMediaTileThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                ivMediaTileThumbnail = null;
                ivMediaTileThumbnailRound = (CircularImageView) tile.findViewById(R.id.ivMediaTileThumbnail);
            }

            ImageView ivMediaTileCorner = (ImageView) tile.findViewById(R.id.ivMediaTileCorner);
            ImageView ivGrayTitleBackground = (ImageView) tile.findViewById(R.id.ivGrayTitleBackground);
            ImageView ivDelete = (ImageView) tile.findViewById(R.id.ivDelete);
            ImageView ivPlus = null;
            // The plus overlay is looked up only when its flag is on, so finalIvPlus is null
            // otherwise and every use checks for that.
            if (activity.getResources().getBoolean(R.bool.mediatile_usePlus)) {
                ivPlus = (ImageView) tile.findViewById(R.id.ivPlus);
            }
            RelativeLayout mediaTileLayout = (RelativeLayout) tile.findViewById(R.id.mediaTileLayout);

            // A model may carry a media item, a slide, or neither. Each action below tries media
            // first, then slide.
            final Media media = model.getMedia();
            final Slide slide = model.getSlide();

            // The new indicator is shown only for media not yet marked seen. Slides and empty
            // models hide it.
            if (activity.getResources().getBoolean(R.bool.showNewTag)) {
                final RelativeLayout ivMediaTileIndicator = (RelativeLayout) tile.findViewById(R.id.ivMediaTileIndicator);
                ImageView imgIndicator = (ImageView) tile.findViewById(R.id.highlight_indicator);
                if (imgIndicator != null) {
                    // Subtracting 16777216 (0x1000000) from a parsed six-digit hex color gives an
                    // opaque ARGB int. For example, "FF0000" parses to 16711680, and 16711680 -
                    // 16777216 = -65536, which is 0xFFFF0000.
                    imgIndicator.setColorFilter(Integer.parseInt(activity.getResources().getString(R.string.appdataroomColorInString), 16) - 16777216);
                    if (media != null) {
                        if (!media.isSeen()) {
                            ivMediaTileIndicator.setVisibility(View.VISIBLE);
                        } else {
                            ivMediaTileIndicator.setVisibility(View.GONE);
                        }
                    } else {
                        ivMediaTileIndicator.setVisibility(View.GONE);
                    }
                }
            }

            // Same sizing rule as the placeholder branch: full width at pixels tall, a pixels
            // square for round thumbnails in landscape, or pixels divided by the divisor for the
            // current mode.
            int mediaHeightDivisor = activity.getResources().getInteger(R.integer.mediaHeightDivisor);
            int mediaHeightDivisorMixedMedia = activity.getResources().getInteger(R.integer.mediaHeightDivisorMixedMedia);
            if (activity.getResources().getInteger(R.integer.mediaHeightDivisor) == 0 &&
                    activity.getResources().getInteger(R.integer.mediaHeightDivisorMixedMedia) == 0) {
                if (activity.getResources().getBoolean(R.bool.squareMediaItem)) {
                    mediaTileLayout.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, pixels));
                } else {
                    if (!activity.getResources().getBoolean(R.bool.useRoundMediaThubmnails)) {
                        mediaTileLayout.setLayoutParams(new AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, pixels));
                    } else if (activity.getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE) {
                        mediaTileLayout.setLayoutParams(new AbsListView.LayoutParams(
                                pixels, pixels));
                    } else {
                        mediaTileLayout.setLayoutParams(new AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, pixels));
                    }
                }
            } else {
                if (activity.getResources().getInteger(R.integer.mediaHeightDivisor) != 0 ||
                        activity.getResources().getInteger(R.integer.mediaHeightDivisorMixedMedia) != 0) {

                    if (isMixedMedia && mediaHeightDivisorMixedMedia != 0) {
                        mediaTileLayout.setLayoutParams(new AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, pixels / mediaHeightDivisorMixedMedia));
                    } else if (!isMixedMedia && mediaHeightDivisor != 0) {
                        mediaTileLayout.setLayoutParams(new AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, pixels / mediaHeightDivisor));
                    }
                }
            }

            // Copied into a final local so the anonymous click listeners below can capture it.
            final ImageView finalIvPlus = ivPlus;

            if (tvMediaName != null) {
                if (media != null) {
                    tvMediaName.setText(media.getTitle());
                    // Titles longer than 45 characters drop to 12sp text. A null title throws
                    // here, and the exception is caught and printed, leaving the text already set.
                    try {
                        if (media.getTitle().length() > 45) {
                            tvMediaName.setTextSize(12);
                        }
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                } else if (slide != null) {
                    tvMediaName.setText(slide.getTitle());
                }
            }

            // With round thumbnails, the caption width is set to the thumbnail's declared layout
            // width, so the text wraps under the circle.
            if (ivMediaTileThumbnailRound != null && activity.getResources().getBoolean(R.bool.useRoundMediaThubmnails)) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int width = ivMediaTileThumbnailRound.getLayoutParams().width;
                tvMediaName.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            // The delete button sends a Delete action for the media, or for the slide if there is
            // no media. Its visibility is decided later by isEditMode.
            if (ivDelete != null) {
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (media != null) {
                            viewListener.onMediaMenuItemClicked(MediaMenuItems.Delete, media);
                        } else if (slide != null) {
                            viewListener.onMediaMenuItemClicked(MediaMenuItems.Delete, slide);
                        }
                    }
                });
            }

            if (ivMediaTileCorner != null) {

                // Corner tint order: the disable flag gives a zero color, then a non-empty
                // override color resource, then the theme color. Each uses the same opaque hex
                // conversion as above.
                if (activity.getResources().getBoolean(R.bool.disableMediaTileCorner)) {
                    ivMediaTileCorner.setColorFilter(0);
                } else if (!activity.getResources().getString(R.string.overrideMediaTileBackgroundColor).equals("")) ivMediaTileCorner.setColorFilter(Integer.parseInt(activity.getResources().getString(R.string.overrideMediaTileBackgroundColor), 16) - 16777216);
                else ivMediaTileCorner.setColorFilter(Integer.parseInt(themeColor, 16) - 16777216);
                // Only media tiles keep a working corner. Slide and empty tiles hide the corner
                // and plus overlay.
                if (media != null) {
                    if (followUpShowX) {
                        if (finalIvPlus != null) {
                            finalIvPlus.setImageResource(R.drawable.media_tile_upper_right_x);
                        }
                        if (activity.getResources().getBoolean(R.bool.disableMediaTileCorner)) {
                            ivMediaTileCorner.setColorFilter(0);
                        } else {
                            ivMediaTileCorner.setColorFilter(Integer.parseInt(themeColor, 16) - 2412496);
                        }
                        // In follow-up X mode, tapping the corner adds the media to follow-up
                        // directly and runs the shrink-and-fade animation.
                        ivMediaTileCorner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addToFollowUp(v, tile, pos);
                            }
                        });
                    } else {
                        if (finalIvPlus != null) {
                            activity.getResources().getBoolean(R.bool.forNavistar);
                        }
                        if (themeColor != null && themeColor.length() > 0) {
                            if (activity.getResources().getBoolean(R.bool.disableMediaTileCorner)) {
                                ivMediaTileCorner.setColorFilter(0);
                            } else {
                                ivMediaTileCorner.setColorFilter(Integer.parseInt(themeColor, 16) - 16777216);
                            }
                        }

                        // Otherwise, tapping the corner builds a new popup menu on each tap. The
                        // menu holds MediaHelper's options for this media, minus hidden and
                        // excluded items.
                        ivMediaTileCorner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Integer tag = (Integer) v.getTag();

                                List<MediaMenuItems> menuItems = MediaHelper.GetMenuOptions(media);

                                popupMenu = new PopupMenu(activity, ivMediaTileCorner);
                                for (MediaMenuItems item : menuItems) {

                                    // skip follow-up when hidden by config, and any excluded items
                                    if( (activity.getResources().getBoolean(R.bool.hideFollowup) && item.equals(MediaMenuItems.AddToFollowUp)) || (excludedMediaMenuItems.contains(item))) {
                                        continue;
                                    }

                                    // Each menu item's id is its enum ordinal, so the click
                                    // handler can map the id back with MediaMenuItems.values().
                                    popupMenu.getMenu().add(0, item.ordinal(), 0, Localizer.GetMediaMenuItemTitle(item));
                                }

                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // Follow-up, agenda and open-in are handled here. Send and
                                        // Delete are passed to the listener. Any other enum value
                                        // does nothing.
                                        switch (MediaMenuItems.values()[item.getItemId()]) {
                                            case AddToFollowUp:
                                                addToFollowUp(v, tile, pos);
                                                break;
                                            case AddToAgenda:
                                                AgendaHelper.ShowAddToAgendaPopup(activity, ivMediaTileCorner, 0, media.getId(), media.getTitle());
                                                break;
                                            case OpenIn:
                                                MediaHelper.ShowOpenInPopup(activity, ivMediaTileCorner, media, media.getTitle());
                                                break;
                                            case Send:
                                                viewListener.onMediaMenuItemClicked(MediaMenuItems.Send, media);
                                                break;
                                            case Delete:
                                                viewListener.onMediaMenuItemClicked(MediaMenuItems.Delete, media);
                                                break;
                                            default:
                                                break;
                                        }
                                        // Returning false reports the click as not consumed to the
                                        // PopupMenu framework. The action above has already run.
                                        return false;
                                    }
                                });

                                popupMenu.show();
                            }
                        });
                    }
                } else {
                    ivMediaTileCorner.setVisibility(View.GONE);
                    if (finalIvPlus != null) finalIvPlus.setVisibility((View.GONE));
                }

                // Edit mode swaps the corner and plus overlay for the delete button. Outside edit
                // mode, corner and plus come back only for media tiles, and delete is hidden.
                if (isEditMode) {
                    ivMediaTileCorner.setVisibility(View.GONE);
                    if (finalIvPlus != null) finalIvPlus.setVisibility(View.GONE);
                    if (ivDelete != null)
                        ivDelete.setVisibility(View.VISIBLE);
                } else {
                    if (media != null) {
                        ivMediaTileCorner.setVisibility(View.VISIBLE);
                        if (finalIvPlus != null) finalIvPlus.setVisibility(View.VISIBLE);
                    }
                    if (ivDelete != null)
                        ivDelete.setVisibility(View.GONE);
                }
            }

            // Streaming overlay. Media that is not stored locally, or that has an http link, shows
            // a white streaming icon. When there is also no connection, the offline layer and
            // label are shown over it.
            if (activity.getResources().getBoolean(R.bool.streaming_toggle_enable)) {
                final ImageView streamingOn = (ImageView) tile.findViewById(R.id.ivStreaming);
                String offlineString = Localizer.Localize(Localizer.Keys.MEDIA_OFFLINE_LABEL);
                final LinearLayout streamingOffLayout = (LinearLayout) tile.findViewById(R.id.ivStreamingOff);
                final ImageView wifiOff = (ImageView) tile.findViewById(R.id.wifi_off);
                final ImageView streamingOffBg = (ImageView) tile.findViewById(R.id.ivStreamingOff_bg);
                TextView label = (TextView) tile.findViewById(R.id.offline_label);
                label.setText(offlineString);
                label.setGravity(Gravity.CENTER);

                // Because of operator precedence, this is true when the media file is missing, or
                // when the link is non-null and starts with "http". Either condition is enough.
                if (media != null && (!Utility.DoesFileExist(media.getFile(), activity) || media.getLink() != null && media.getLink().startsWith("http"))) {
                    streamingOffBg.setVisibility(View.GONE);
                    streamingOn.setVisibility(View.VISIBLE);
                    streamingOn.setColorFilter(Color.WHITE);
                    streamingOn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewListener.viewPressed(streamingOn);
                        }
                    });
                    if (!Utility.isConnected(activity)) {
                        streamingOffLayout.setVisibility(View.VISIBLE);
                        streamingOffBg.setVisibility(View.VISIBLE);
                        wifiOff.setColorFilter(Color.WHITE);
                    } else {
                        streamingOffLayout.setVisibility(View.GONE);
                        streamingOffBg.setVisibility(View.GONE);
                    }
                } else {
                    streamingOn.setVisibility(View.GONE);
                    streamingOffLayout.setVisibility((View.GONE));
                    streamingOffBg.setVisibility(View.GONE);
                }

                // In downloadable-categories sessions, the streaming icon is forced visible again
                // for the same media, whatever the branches above set.
                if (DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                    if (media != null && (!Utility.DoesFileExist(media.getFile(), activity) || media.getLink() != null && media.getLink().startsWith("http"))) {
                        streamingOn.setVisibility(View.VISIBLE);
                        streamingOn.setColorFilter(Color.WHITE);
                    }
                }
            }

            // Final copies captured by the thumbnail click listeners below.
            final Media finalMedia = media;
            final Slide finalSlide = slide;

            // Square thumbnails. Media thumbnails load from the storage directory through
            // loadBitmap, which may download them. Slide thumbnails load directly from the slide
            // file path.
            if (ivMediaTileThumbnail != null && !activity.getResources().getBoolean(R.bool.useRoundMediaThubmnails)) {
                if (media != null && media.getThumbFile() != null) {
                    String localPath = StorageHelper.getStorageDir(activity).getPath();
                    // The thumbnail path is the storage directory joined with the record's
                    // relative path. For example, "/data/x" and "thumbs/a.png" give
                    // "/data/x/thumbs/a.png".
                    final String imgFile = String.format("%s/%s", localPath, media.getThumbFile().getPath());
                    loadBitmap(media, imgFile, ivMediaTileThumbnail, pixels, pixels + 50);
                    // In downloadable-categories sessions, media whose main file is not stored
                    // locally is dimmed with a black filter at alpha 150 of 255.
                    if (DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                        if (!Utility.DoesFileExist(media.getFile(), activity)) {
                            ivMediaTileThumbnail.setColorFilter(Color.argb(150, 0, 0, 0));
                        }
                    }
                } else if (slide != null) {
                    final String imgFile = slide.getFile().getPath();
                    loadSlide(imgFile, ivMediaTileThumbnail, pixels, pixels + 50);
                }
                // Tapping the thumbnail opens the media, or the slide if there is no media. A tile
                // with neither does nothing.
                ivMediaTileThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (finalMedia != null) {
                            viewListener.onContentSelected(finalMedia);
                        } else if (finalSlide != null) {
                            viewListener.onContentSelected(finalSlide);
                        }
                    }
                });
            }

            // Round thumbnails follow the same loading, dimming and click rules as square ones,
            // and also match the caption width to the circle.
            if (ivMediaTileThumbnailRound != null && activity.getResources().getBoolean(R.bool.useRoundMediaThubmnails)) {
                if (media != null && media.getThumbFile() != null) {
                    String localPath = StorageHelper.getStorageDir(activity).getPath();
                    final String imgFile = String.format("%s/%s", localPath, media.getThumbFile().getPath());
                    loadBitmap(media, imgFile, ivMediaTileThumbnailRound, pixels, pixels + 50);
                    if (DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                        if (!Utility.DoesFileExist(media.getFile(), activity)) {
                            ivMediaTileThumbnailRound.setColorFilter(Color.argb(150, 0, 0, 0));
                        }
                    }
                } else if (slide != null) {
                    final String imgFile = slide.getFile().getPath();
                    loadSlide(imgFile, ivMediaTileThumbnailRound, pixels, pixels + 50);
                }
                ivMediaTileThumbnailRound.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (finalMedia != null) {
                            viewListener.onContentSelected(finalMedia);
                        } else if (finalSlide != null) {
                            viewListener.onContentSelected(finalSlide);
                        }
                    }
                });

                if (tvMediaName != null) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int width = ivMediaTileThumbnailRound.getLayoutParams().width;
                    tvMediaName.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }

            // Under this resource flag, a play button one third of pixels wide and tall (pixels
            // 300 gives 100) is shown only for media whose type id equals MediaType.Video's
            // ordinal.
            if (activity.getResources().getBoolean(R.bool.forToro)) {
                ImageView ivVideo = (ImageView) tile.findViewById(R.id.videoPlayButton);
                ivVideo.getLayoutParams().width = pixels / 3;
                ivVideo.getLayoutParams().height = pixels / 3;
                if (media != null) {
                    if (media.getMediaTypeId() == MediaType.Video.ordinal()) {
                        ivVideo.setVisibility(View.VISIBLE);
                    } else {
                        ivVideo.setVisibility(View.GONE);
                    }
                } else {
                    ivVideo.setVisibility(View.GONE);
                }
            }
        }
        return tile;
    }

    /**
     * This only stores the flag. Tiles change on the next getView, so the caller must refresh the
     * list for it to show.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    /**
     * Tells the listener about the media at pos, then animates the tile. v is not read here.
     */
    private void addToFollowUp(View v, final View tile, int pos) {
        viewListener.onFollowUpSelected(data.get(pos).getMedia());
        // The tile's position inside its parent, saved so the tile can be put back after the
        // fly-away animation.
        final int curX = tile.getLeft();
        final int curY = tile.getTop();

        final int[] currentTileLocation = new int[2];
        currentTileLocation[0] = curX;
        currentTileLocation[1] = curY;

        // The tile's position on screen, used to work out how far to move it to reach a fixed
        // screen point.
        final int[] screen_coordinates = new int[2];
        tile.getLocationOnScreen(screen_coordinates);
        final int leftMargin = screen_coordinates[0];
        final int topMargin = screen_coordinates[1];

        try {

            // These offsets move the tile's top-left to screen point (0, 200). For example, a tile
            // at screen (400, 600) moves by xBy -400 and yBy -400.
            final int x = 0 - leftMargin;
            final int y = 200 - topMargin;

            if (followUpShowX) {
                try {
                    // Follow-up X mode shrinks and fades the tile to nothing over 450 ms and does
                    // not bring it back. The adapter must refresh for the tile to reappear.
                    tile.animate().
                            alpha(0).scaleX(0).scaleY(0).setDuration(450).setInterpolator(new AnticipateInterpolator());
                } catch (Exception ex) {
                    Log.e(AgendaMediaAdapter.TAG, "Exception removing from follow up", ex);
                }
            } else if (Build.VERSION.SDK_INT > 15) {
                // withEndAction exists from API 16, hence the SDK check. On older versions a toast
                // is shown instead.
                tile.animate().xBy(x).yBy(y).setInterpolator(new AnticipateInterpolator()).scaleX(0).scaleY(0).setDuration(600).
                        withEndAction(new Runnable() {
                            @Override
                            public void run() {

                                // The snap back to the saved parent position at full size runs in
                                // 1 ms at alpha 0, so it is not seen before the 600 ms fade-in.
                                tile.animate().x(currentTileLocation[0]).y(currentTileLocation[1]).scaleX(1).scaleY(1).alpha(0).setDuration(1).
                                        withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                tile.animate().alpha(1).setDuration(600);
                                            }
                                        });
                            }
                        });
            } else {
                // The localized message follows "%s ", which is filled with the media's title.
                Toast toast = Toast.makeText(activity,
                        String.format("%s " + Localizer.Localize(Localizer.Keys.MEDIA_FOLLOWUP_ADDED), data.get(pos).getMedia().getTitle()), Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception in animation", ex);
        }
    }

    /**
     * Called once per finished download. It lowers the count, and when it reaches zero or less,
     * clamps it to zero, redraws all tiles and resets orientation.
     */
    public void downloadNextFile() {
        Log.i(TAG, "MediaTile concurrent downloading: " + concurrentDownloading);
        this.concurrentDownloading--;
        if (concurrentDownloading <= 0) {
            concurrentDownloading = 0;
            notifyDataSetChanged();
            Utility.resetOrientation(activity);

        }
    }

    /**
     * Starts a background download for a thumbnail record unless downloadList already marks its id
     * as started. On completion the image is loaded into imageView from path.
     */
    void downloadNow(final FileRecord thumbFile, final String path, final int width, final int height, final ImageView imageView) {
        // A missing key or a false value both count as not started.
        if (downloadList != null && downloadList.containsKey(thumbFile.getId())
                && downloadList.get(thumbFile.getId())) { //file is being downloaded - don't restart
            Log.i(TAG, "LTY media download inprogress");
        } else { //start downloading file - file is not being downloaded
            DownloadInfo info = new DownloadInfo();
            info.fileURL = thumbFile.getDownloadURL();
            info.fileName = thumbFile.getFileName();
            info.file = thumbFile;

            // A null size is sent to the downloader as 0.
            if (thumbFile.getSize() != null) {
                info.fileSize = thumbFile.getSize();
            } else {
                info.fileSize = 0;
            }
            // The id is marked before the task starts, so a getView that runs again while the
            // download is in flight skips it.
            downloadList.put(thumbFile.getId(), true);

            File iamge = new File(path);

            // The completion callback ignores success: it always tries to load the file at path
            // into the view, then counts the download as done and resets orientation.
            DownloadFile d = new DownloadFile(activity, new IDownloadFileDelegate() {
                @Override
                public void DownloadComplete(boolean success, DownloadInfo info, String filePath) {
                    Picasso.with(activity).load(iamge).resize(width, height).placeholder(R.drawable.thumbnail_placeholder).into(imageView);
                    downloadNextFile();
                    Utility.resetOrientation(activity);
                }

                @Override
                public void ProgressUpdate(Integer progress, Integer speed) {

                }
            }, info);
            // The count is raised only after the task is built. Each raise is matched by the
            // downloadNextFile call in the completion callback.
            concurrentDownloading++;
            // The thread pool executor lets thumbnail downloads run in parallel rather than one
            // after another. The arguments are the URL, file name and size as a string.
            d.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{info.fileURL, info.fileName, Integer.toString(info.fileSize)});
        }
    }

    /**
     * Loads a media thumbnail from the local file if present. A Picasso load error falls back to
     * downloading. If the file is absent, it downloads only when connected. When offline, the view
     * keeps its layout image.
     */
    void loadBitmap(final Media thumbFile, final String path, final ImageView imageView, final int width, final int height) {
        if (Utility.DoesFileExist(thumbFile.getThumbFile(), activity)) {
            File iamge = new File(path);
            Picasso.with(activity).load(iamge).resize(width, height).placeholder(R.drawable.thumbnail_placeholder).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    downloadNow(thumbFile.getThumbFile(), path, width, height, imageView);
                }
            });
        } else if (Utility.isConnected(activity)) {
            // Orientation is locked before the download starts so the screen stays in one
            // orientation until Utility.resetOrientation runs on completion. A file already
            // marked in downloadList starts no download, so it takes no lock.
            if (!Boolean.TRUE.equals(downloadList.get(thumbFile.getThumbFile().getId())))
                Utility.lockOrientation(activity);
            downloadNow(thumbFile.getThumbFile(), path, width, height, imageView);
        }
    }

    /**
     * Slide thumbnails are local only: there is no existence check and no download fallback.
     * Picasso shows the placeholder while it loads.
     */
    void loadSlide(String path, ImageView imageView, int width, int height) {
        File iamge = new File(path);
        Picasso.with(activity).load(iamge).resize(width, height).placeholder(R.drawable.thumbnail_placeholder).into(imageView);
    }
}
