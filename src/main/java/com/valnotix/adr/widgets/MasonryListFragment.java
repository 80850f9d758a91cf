/*
 * Shows a category's media in a list view, or a placeholder page in a WebView when there is no
 * media, under a header themed from the model. setModel moves the "contentListMediaChanged"
 * subscription to the new model, each event rebinds once a view exists, and onDestroy drops the
 * subscription. onCreateView sizes the root from the model's fragment weight. onActivityCreated
 * binds the views and wires the header clicks, which are forwarded to the ViewListener.
 */
package com.valnotix.adr.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.valnotix.adr.R;
import com.valnotix.adr.adapters.MasonryListAdapter;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.events.Event;
import com.valnotix.adr.events.EventListener;
import com.valnotix.adr.models.ContentListModel;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.MediaMenuItems;

/**
 * Displays the content/media items in a scrolling list.
 */
public class MasonryListFragment extends ListFragment {

    private final static String TAG = "appdataroom";


    private ContentListModel model;
    private ViewListener viewListener;

    /**
     * Rebinds on model changes only when a view exists, because bind reads its views through
     * getView().
     */
    private EventListener contentModelChangedListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (getView() != null)
                bind();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LayoutInflater localInflater = (LayoutInflater) inflater.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.masonry_list, container, false);

        if(model!=null) {
            // A weight of 0 or 100 keeps the layout's own size; any other weight shares the parent
            // LinearLayout with siblings.
            if (model.getFragmentWeight()!=0 && model.getFragmentWeight()!=100) {
                int orientation = getResources().getConfiguration().orientation;
                Configuration config = getResources().getConfiguration();
                // Any orientation other than portrait splits the row horizontally.
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    rootView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, model.getFragmentWeight())); //0 = width, 1 = height, 2 = weight

                } else {
                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    float pixels = metrics.widthPixels;
                    float dens = metrics.density;
                    // This is the width in density-independent pixels. For example, 1080 px at
                    // density 3.0 is 360 dp, below 361, so the view stacks vertically; 1200 px at
                    // density 2.0 is 600 dp, so it sits side by side.
                    float swdp = pixels/dens;

                    if (swdp < 361) {
                        rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, model.getFragmentWeight())); //0 = width, 1 = height, 2 = weight
                    } else {
                        rootView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, model.getFragmentWeight())); //0 = width, 1 = height, 2 = weight
                    }
                }
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bind();
        addClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes so model events no longer rebind a destroyed fragment.
        if (model != null)
            model.removeListener("contentListMediaChanged", contentModelChangedListener);
    }

    /**
     * Wires the header controls to the ViewListener. The handlers call viewListener without a null
     * check, so setViewListener must be called before the user can click.
     */
    private void addClickListeners() {
        ImageView backImage = ((ImageView) getView().findViewById(R.id.ivBack));
        if (backImage != null)
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

        ImageView headerPlusImage = ((ImageView) getView().findViewById(R.id.ivHeaderPlus));
        if (headerPlusImage != null)
            headerPlusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewListener.onHeaderPlusClicked();
                }
            });

        Button rightButton = null;
        // The right button is wired only when enableBtnRight is set; otherwise rightButton stays
        // null and is skipped below.
        if (getResources().getBoolean(R.bool.enableBtnRight)) {
            rightButton = (Button) getView().findViewById(R.id.btnRight);
            if (rightButton != null)
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewListener.onHeaderButtonRightClicked(v);
                    }
                });
        }
        Button leftBtn = ((Button) getView().findViewById(R.id.btnLeft));
        if (leftBtn != null)
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewListener.onHeaderButtonLeftClicked();
                }
            });

        Bundle args = getArguments();
        if (args != null) {
            // The isShared value must be stored as a Boolean; when it is true, the plus icon and
            // the right button are hidden. headerPlusImage is used here without a null check, so
            // the layout must contain ivHeaderPlus.
            if (args.containsKey("isShared")) {
                if ((Boolean) args.get("isShared")) {
                    headerPlusImage.setVisibility(View.GONE);
                    if (rightButton != null)
                        rightButton.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public ContentListModel getModel() {
        return model;
    }

    /**
     * Detaches the listener from any previous model before subscribing to the new one, so only the
     * current model triggers rebinds. model must not be null.
     */
    public void setModel(ContentListModel model) {
        if (this.model != null)
            this.model.removeListener("contentListMediaChanged", contentModelChangedListener);
        this.model = model;
        model.addListener("contentListMediaChanged", contentModelChangedListener);
    }

    /**
     * Fills the list or the placeholder and themes the header from the model. The layout must
     * contain webView, tvHeaderText, header, ivHeaderPlus, btnRight and btnLeft, which are used
     * without null checks; only ivBack may be missing.
     */
    private void bind() {
        if (model != null) {
            WebView webView = (WebView)getView().findViewById(R.id.webView);

            // A null or empty media list shows the WebView placeholder instead of the list.
            // Otherwise the adapter is built from the category list, together with the color,
            // weight and listener.
            if(model.getMediaList() != null && model.getMediaList().size() > 0) {
                webView.setVisibility(View.GONE);
                getListView().setVisibility(View.VISIBLE);
                setListAdapter(new MasonryListAdapter(model.getCategoryList(), getActivity(), model.getThemeColor(), model.isFollowUpShowX(), model.getFragmentWeight(), viewListener, model.getExcludedMediaMenuItem()));

            } else {
                getListView().setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                // The model's placeholder HTML is used when it is non-empty; otherwise a localized
                // default is shown.
                if (model.getPlaceholderHTML() != null && !model.getPlaceholderHTML().isEmpty()) {
                    webView.loadData(model.getPlaceholderHTML(), "text/html", null);
                } else {
                    webView.loadData(Localizer.Localize(Localizer.Keys.EmptyCategoryPlaceholderHtml), "text/html", null);
                }
            }



            TextView headerText = ((TextView) getView().findViewById(R.id.tvHeaderText));
            headerText.setText(model.getParentCategoryName());

            String themeColor = model.getThemeColor();

            RelativeLayout header = (RelativeLayout) getView().findViewById(R.id.header);
            // When separateColor is set, the headerColor resource replaces the theme color for the
            // header background, text and tints below.
            if (getResources().getBoolean(R.bool.separateColor)) {
                themeColor = getResources().getString(R.string.headerColor);
            }


            if (model.getThemeColor() != null && model.getThemeColor().length() > 0) {
                // The color must be six hex digits with no '#'. Subtracting 16777216 (0x1000000)
                // sets the alpha byte to FF: for example, "FF0000" parses to 16711680, and
                // 16711680 - 16777216 = -65536, which is 0xFFFF0000, opaque red. The check tests
                // the model's color even when themeColor came from the resource.
                header.setBackgroundColor(Integer.parseInt(themeColor, 16) - 16777216);
            }
            if (!model.getShowHeader()) {
                header.setVisibility(View.GONE);
            }

            ImageView backImage = ((ImageView) getView().findViewById(R.id.ivBack));
            if (!model.isShowBackImage() && backImage != null)
                backImage.setVisibility(View.GONE);

            ImageView headerPlusImage = ((ImageView) getView().findViewById(R.id.ivHeaderPlus));
            if (!model.isShowHeaderPlus())
                headerPlusImage.setVisibility(View.GONE);

            Button rightButton = ((Button) getView().findViewById(R.id.btnRight));
            if (!model.isShowButtonRight())
                rightButton.setVisibility(View.GONE);
            rightButton.setText(model.getButtonRightText());

            Button leftButton = ((Button) getView().findViewById(R.id.btnLeft));
            if (!model.isShowButtonLeft())
                leftButton.setVisibility(View.GONE);
            leftButton.setText(model.getButtonLeftText());

            headerText.setTextColor(Utility.hexToColor(themeColor));
            // The disableBackButtontint resource turns off the icon and button tints and the
            // button text color; the header text color is set either way.
            if (!getResources().getBoolean(R.bool.disableBackButtontint)) {
                if (backImage != null)
                    Utility.TintImageView(backImage, themeColor);
                Utility.TintImageView(headerPlusImage, themeColor);
                Utility.TintButtonBackgroundImage(rightButton, themeColor);
                Utility.TintButtonBackgroundImage(leftButton, themeColor);
                leftButton.setTextColor(Utility.hexToColor(themeColor));
                rightButton.setTextColor(Utility.hexToColor(themeColor));
            }


        }
    }

    /**
     * Callbacks for this screen. The header controls call the last three, and the same listener is
     * handed to MasonryListAdapter along with the list data.
     */
    public interface ViewListener {
        void onContentSelected(Media items);

        void onFollowUpSelected(Media items);

        void onMediaMenuItemClicked(MediaMenuItems menuItem, Media items);

        void onHeaderPlusClicked();

        void onHeaderButtonLeftClicked();

        void onHeaderButtonRightClicked(View view);
    }


}
