/*
 * Shows download-sync progress from a SyncModel on whichever indicator widgets the inflated layout
 * and boolean resources select: fill images, a linear or circular bar, a pie image, a percent
 * label and a downloaded-size line. onFinishInflate picks the widgets. setModel then subscribes to
 * "syncProgressChanged" and calls bind, and every such event calls bind again to push the model's
 * 0–100 progress into each widget present. showStorageOptions offers SD card or internal storage
 * and reports the choice through the ViewListener.
 */
package com.valnotix.adr.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.events.Event;
import com.valnotix.adr.events.EventListener;
import com.valnotix.adr.models.SyncModel;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncView extends RelativeLayout {
    private static final String TAG = "appdataroom";

    private TextView tvProgress;
    private ImageView ivProgress;
    private ProgressBar pbProgress;
    private ImageView imageProgress;
    private Button finishDownloadInBackground;
    private ImageView imageProgressBackup;

    private CircleProgressView mCircleView;
    private CircleProgressBar circleProgress;
    private PieImageProgress pieImageProgress;

    private ViewListener viewListener;

    /**
     * Sum of media and thumbnail sizes to download; it is computed on the first bind that shows
     * sizes and is recomputed only while it is still 0 or below.
     */
    long totalDownloadSize =0;
    private long selectedGroupSize =0;

    /**
     * showStorageOptions reports 0 for the SD card and 1 for internal storage.
     */
    public interface ViewListener {
        public void onGroupSelected(ContentGroup group);
        public void onStorageSelected(int selectedDrive);
    }


    private SyncModel model;

    public void setModel(SyncModel model) {
        this.model = model;
        model.addListener("syncProgressChanged", syncProgressListener);
        model.addListener("syncContentGroupsChanged", contentGroupsChanged);
        // Binding at once shows the current state without waiting for the first event.
        bind();
    }


    public SyncModel getModel() {
        return model;
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public SyncView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void destroy(){
    }

    private void bind() {

        float progress =  model.getSyncProgress();
        if ((model.getFilesLeftToDownload() <= 0) && (model.getVptFilesLeftToDownload() >=0)) {
            // An R.id field absent at run time raises NoSuchFieldError; the catches around these
            // lookups log it and let bind carry on with the other widgets.
            try {
                finishDownloadInBackground = (Button) findViewById(R.id.finishDownloadInBackground);

            }catch (NoSuchFieldError e){
                e.printStackTrace();
            }

        }
        // A 400 px tall view at 25% gives 100 px for ivProgress, which is used unless the bar
        // uncovers instead of filling.
        int newHeight = (int) (getHeight() * progress / 100f);


        if (ivProgress != null && !getResources().getBoolean(R.bool.progressBarUnCover))
            ivProgress.getLayoutParams().height = newHeight;

        pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        RelativeLayout linearProgress=null, mLinearLayoutBackground=null;
        try {
            linearProgress = (RelativeLayout) findViewById(R.id.relativeProgress);
            mLinearLayoutBackground = (RelativeLayout) findViewById(R.id.progressBackground);
        }catch (NoSuchFieldError e)
        {
            e.printStackTrace();
        }
        try {
            filesLeftToDownload = (TextView) findViewById(R.id.filesLeftToDownloadIndicator);
            if (filesLeftToDownload != null) {
                filesLeftToDownload.setText((String.format("Files Left To Download : %s \nVPT Files Left To Download : %s ", String.valueOf(model.getFilesLeftToDownload()), String.valueOf(model.getVptFilesLeftToDownload()))));
            }
        }
        catch (NoSuchFieldError e){
            e.printStackTrace();
        }
        tvProgress = (TextView)findViewById(R.id.tvProgress);
        if (tvProgress != null && getResources().getBoolean(R.bool.useThemeColorInSyncView))
            tvProgress.setTextColor(Integer.parseInt(model.getThemeColor(),16)-16777216);
        RelativeLayout.LayoutParams relativeLayout = tvProgress != null ? (RelativeLayout.LayoutParams) tvProgress.getLayoutParams() : null;
        if (linearProgress != null) {
            if (model.getThemeColor() != null && !model.getThemeColor().equals(""))
                linearProgress.setBackgroundColor(Integer.parseInt(model.getThemeColor(), 16) - 16777216);

            // The fill leaves 20 px of the background bar, so a 520 px background at 50% gives 250
            // px; mLinearLayoutBackground must exist whenever relativeProgress does.
            linearProgress.getLayoutParams().width = (int) ((mLinearLayoutBackground.getWidth() - 20) * progress / 100f);

        }
        if (pbProgress != null) {

            pbProgress.setProgress((int)progress);
            float width = Utility.getScreenWidth(getContext());
            if (relativeLayout != null && getResources().getBoolean(R.bool.moveSyncTextview)){
                // Past 20% the label slides with the bar, scaled by screen width: at 60%, a 1080
                // px screen gives 40·1080·0.005 = 216 px, a 720 px screen 40·720·0.0075 = 216 px,
                // and a 480 px screen 192 px.
                if (progress > 20) {
                    // we only do this for the second part of the progressbar
                    if (width > 1000) {
                        relativeLayout.setMarginStart((int) ((progress - 20) * width * .005));
                    } else if (width > 600) {
                        relativeLayout.setMarginStart((int) ((progress - 20) * width * .0075));
                    } else {
                        relativeLayout.setMarginStart((int) ((progress - 20) * width * .01));
                    }

                    tvProgress.setLayoutParams(relativeLayout);
                }
            }

        }
        // Sizes appear only with showSyncSizeUpdate set and a selected account that has a selected
        // content group; tvDownloadProgress must then be in the layout.
        if (getResources().getBoolean(R.bool.showSyncSizeUpdate) && DatabaseManager.getInstance().getSession().getSelectedAccount() != null && DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup() !=null) {
            if (totalDownloadSize<=0) {
                for (Media media : DatabaseManager.getInstance().getMediaForDownloadedCategories()) {
                    totalDownloadSize += media.getSize();
                }
                for (Media thumb : DatabaseManager.getInstance().getMediaThumbsForDownload()) {
                    // A thumbnail counts its file's size when there is one, else thumb_bytes;
                    // intValue() keeps only the int part.
                    if(thumb.getThumbFile()!= null)
                        totalDownloadSize += thumb.getThumbFile().getSize().intValue();
                    else {
                        if (thumb.getThumb_bytes() != null)
                            totalDownloadSize += thumb.getThumb_bytes().intValue();
                    }
                }
            }
            String totalDownloadSizeString = Utility.formatSize(totalDownloadSize);
            ((TextView)findViewById(R.id.tvDownloadProgress)).setText(String.format("%s / %s", Utility.formatSize((long)((float)totalDownloadSize * (progress/100))), totalDownloadSizeString));

        }

        if (imageProgress != null) {
            // Maps percent onto the drawable level range 0–10000, so 42.5% gives level 4250.
            int opacity = (int)(progress * 100f);
            if (getResources().getBoolean(R.bool.useDoubleImageFillForSync)){
                // Two stacked images split the fill: below 50 the front image takes the level and
                // the backup stays empty; from 50 on, the front is full and the backup takes the
                // level.
                if(progress >= 50) {
                    imageProgressBackup.setImageLevel(opacity);
                    imageProgress.setImageLevel(10000);
                }else {
                    imageProgress.setImageLevel(opacity);
                    imageProgressBackup.setImageLevel(0);
                }
            }else{
                imageProgress.setImageLevel(opacity);
            }
        }
        if (pbProgress != null && getResources().getBoolean(R.bool.progressBarUnCover)){
            // Uncover mode shows the remaining share and replaces the value set earlier: 30% gives
            // 70.
            pbProgress.setProgress(100 - (int)progress);
        }
        // move the progress bar percent progress
        if (tvProgress != null && getResources().getBoolean(R.bool.percentFollowProgressBar)) {
                // The fill end in pixels; pbProgress must exist when percentFollowProgressBar is
                // set. A 400 px bar at 50% gives 200, so the label gets 133 px of padding; padding
                // changes only once the fill passes 67 px.
                int barprogress = (int) (pbProgress.getLayoutParams().width * progress / 100);
                tvProgress.setText((int) progress + "%");

            if (barprogress > 67) {

                tvProgress.setPadding(barprogress - 67, 0, 0, 0);
            }
        }
        else{
            if(tvProgress != null)
                if (!getResources().getBoolean(R.bool.forGraco)) {
                        tvProgress.setText((int) progress + "%");
                }
                else {
                    tvProgress.setText(Integer.toString((int) progress));
                }
        }

        if(circleProgress !=null){
            circleProgress.setProgress((int)progress);
            if(model.getThemeColor() != null && !model.getThemeColor().equals(""))
                circleProgress.setColor(model.getThemeColor());
        }

        if(pieImageProgress !=null){
            pieImageProgress.setProgress((int)progress);
            if(model.getThemeColor() != null && !model.getThemeColor().equals(""))
                pieImageProgress.setColor(model.getThemeColor());
        }

        // Only with a theme color: the fill takes it when useThemeColorInSyncView is set, else the
        // fixed sync_color_InColor.
        if(model.getThemeColor() != null && !model.getThemeColor().equals(""))
            if(ivProgress != null && !getResources().getBoolean(R.bool.progressBarUnCover)){
                if (getResources().getBoolean(R.bool.useThemeColorInSyncView))
                    ivProgress.setBackgroundColor(Integer.parseInt(model.getThemeColor(),16)-16777216);
                else
                    ivProgress.setBackgroundColor(getResources().getColor(R.color.sync_color_InColor));
            }

        if(getResources().getBoolean(R.bool.useSwankyCircleProgress)){
            if(mCircleView != null){
                // Animates over 500 ms; with both flags set, the gradient call runs last and
                // replaces the theme bar color.
                mCircleView.setValueAnimated((int)progress,500);
                if (getResources().getBoolean(R.bool.useThemeColorInSyncView) && model.getThemeColor() != null && !model.getThemeColor().equals(""))
                    mCircleView.setBarColor(Integer.parseInt(model.getThemeColor(),16)-16777216);
                if(getResources().getBoolean(R.bool.useGradientsInSyncView))
                    mCircleView.setBarColor(getResources().getColor(R.color.syncViewGradient1),getResources().getColor(R.color.syncViewGradient2));
            }
        }
    }

    private final EventListener syncProgressListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            bind();
        }
    };

    private final EventListener contentGroupsChanged = new EventListener() {
        @Override
        public void onEvent(Event event) {
        }
    };

    private TextView filesLeftToDownload;

    public void showStorageOptions() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getContext());
        builderSingle.setTitle(Localizer.Localize(Localizer.Keys.STORAGE_LABEL));

        ListView listview = new ListView(this.getContext());
        listview.setId(R.id.list);

        List<Map<String,Object>> drives = new ArrayList<Map<String,Object>>();
        Map<String, Object> item;

        item = new HashMap<String, Object>();
        item.put("type", Localizer.Localize(Localizer.Keys.SD_CARD_LABEL));
        item.put("capacity", StorageHelper.getTotalSDCardSize());
        item.put("available", StorageHelper.getAvailableSDCardSize(true));
        // The SD card is listed only when its total size string is not "0"; internal storage is
        // always listed.
        if (!StorageHelper.getTotalSDCardSize().equals("0")) {
            drives.add(item);
        }

        item= new HashMap<String, Object>();
        item.put("type", Localizer.Localize(Localizer.Keys.LOCAL_STORAGE_LABEL));
        item.put("capacity", StorageHelper.getTotalInternalStorageSize());
        item.put("available", StorageHelper.getAvailableInternalStorageSize(true));
        drives.add(item);

        // With internal storage alone, no dialog appears and 1 is reported at once.
        if (drives.size() <= 1) {
            viewListener.onStorageSelected(1);
        } else {
            SimpleAdapter adapter = new SimpleAdapter(getContext(), drives, R.layout.storage_list_item,
                    new String[] {"type", "capacity", "available" },
                    new int[] {R.id.storage_name, R.id.storage_capacity, R.id.storage_available});


            listview.setAdapter(adapter);

            builderSingle.setView(listview);
            final Dialog dialog = builderSingle.create();
            // Not cancelable, so the dialog closes only through a list choice, and every choice
            // calls onStorageSelected.
            dialog.setCancelable(false);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // without an SD card the list starts at internal storage
                    if (StorageHelper.getTotalSDCardSize().equals("0"))
                        i++;
                    viewListener.onStorageSelected(i);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // useImageFillForSync wins over useDoubleImageFillForSync; imageProgress stays null when
        // neither is set.
        if (getResources().getBoolean(R.bool.useImageFillForSync)){
            imageProgress = (ImageView) findViewById(R.id.fillImage);
            if (imageProgress != null) {
                imageProgress.setVisibility(View.VISIBLE);
            }
        }
        else if(getResources().getBoolean(R.bool.useDoubleImageFillForSync)){
            imageProgress = (ImageView) findViewById(R.id.fillImage);
            imageProgressBackup = (ImageView) findViewById(R.id.fillImage_full);
            if (imageProgress != null) {
                imageProgress.setVisibility(View.VISIBLE);
            }
            if (imageProgressBackup != null) {
                imageProgressBackup.setVisibility(View.VISIBLE);
            }
        }
        else{
            imageProgress = null;
        }

        try {
            if(getResources().getBoolean(R.bool.useSwankyCircleProgress)){
                mCircleView = (CircleProgressView)  findViewById(R.id.circleView);
                if(mCircleView != null)
                    mCircleView.setVisibility(View.VISIBLE);
                circleProgress = (CircleProgressBar) findViewById(R.id.ivCenter);
                // Colored here only if setModel already ran; otherwise bind applies the theme
                // color on its first call.
                if(circleProgress != null)
                    if(model != null)
                        circleProgress.setColor(model.getThemeColor());
            }
            else{
                mCircleView = null;
            }
            tvProgress = (TextView) findViewById(R.id.tvProgress);

            // Without fill images or the animated circle, the plain label, image, bar and center
            // widgets are used.
            if(imageProgress == null && mCircleView == null){
                tvProgress = (TextView)findViewById(R.id.tvProgress);
                ivProgress = (ImageView)findViewById(R.id.ivProgress);
                pbProgress = (ProgressBar)findViewById(R.id.pbProgress);
                circleProgress = (CircleProgressBar)findViewById(R.id.ivCenter);
            }
            this.getHeight();
        }
        catch (NoSuchFieldError e){
            e.printStackTrace();
            // When one of the ids above is absent at run time, the ivCenter view is taken as a
            // PieImageProgress and shown instead.
            try {
                pieImageProgress = (PieImageProgress) findViewById(R.id.ivCenter);
                if(pieImageProgress != null){
                    pieImageProgress.setVisibility(View.VISIBLE);
                }
            }catch (NoSuchFieldError f){
                f.printStackTrace();
            }
        }
    }
}
