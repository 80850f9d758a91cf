/*
 * Lets the user browse two swipeable pages, stock images and image medias, with ActionBar tabs
 * kept in step with a ViewPager. The pager adapter creates a mediaObjectFragment for each page and
 * tells it which page it is through the "object" argument: 1 for stock images and 2 for medias of
 * the selected content group. Each fragment sizes its two-column grid tiles from the screen width.
 * Tab taps move the pager, and pager swipes select the matching tab.
 */
package com.valnotix.adr.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valnotix.adr.R;
import com.valnotix.adr.adapters.FileAdapter;
import com.valnotix.adr.adapters.MediaTileAdapter;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.db.models.Slide;
import com.valnotix.adr.models.ContentListModel;
import com.valnotix.adr.util.enums.MediaMenuItems;
import com.valnotix.adr.util.enums.MediaType;
import com.valnotix.adr.widgets.ContentTilesFragment;

import java.util.List;

public class ImagePickerActivity extends FragmentActivity {

    mediaCollectionPagerAdapter mediaCollectionPagerAdapter;
    ViewPager mViewPager;
    ContentListModel contentListModel;
    /**
     * Every callback returns at once, so a view given this listener reacts to none of its events.
     */
    private static final ContentTilesFragment.ViewListener contentTilesListener = new ContentTilesFragment.ViewListener() {

        @Override
        public void breadCrumbPressed(int level) {
            return;
        }

        @Override
        public void onContentSelected(Category category) {
            return;
        }

        @Override
        public void onContentSelected(ContentGroup group) {
            return;
        }

        @Override
        public void onContentSelected(Media media) {
            return;
        }

        @Override
        public void onContentSelected(Slide slide) {
            return;
        }

        @Override
        public void onHeaderPlusClicked(View v) {
            return;
        }

        @Override
        public void onHeaderButtonRightClicked(View v) {
            return;
        }

        @Override
        public void onHeaderButtonLeftClicked() {
            return;
        }

        @Override
        public void onSlideShowSelected(List<Media> medias) {
            return;
        }

        @Override
        public void onFollowUpSelected(Media media) {
            return;
        }

        @Override
        public void onMediaMenuItemClicked(MediaMenuItems menuItem, Media media) {
            return;
        }

        @Override
        public void onMediaMenuItemClicked(MediaMenuItems menuItem, Slide slide) {
            return;
        }

        @Override
        public void viewPressed(View view) {
            return;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_layout);

        // Set up the action bar.
        final ActionBar actionBar = getActionBar();

        // Hide the home icon.
        actionBar.setDisplayShowHomeEnabled(false);

        // Hide the title.
        actionBar.setDisplayShowTitleEnabled(false);

        // Create the adapter that will return a fragment for each of the two tabs.
        mediaCollectionPagerAdapter = new mediaCollectionPagerAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mediaCollectionPagerAdapter);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
                // Tab position and pager position share the same index, so the order in which tabs
                // are added below must match the adapter's page order.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            }
        };

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes update the selected tab so that both controls show the same page.
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // Tab 0 "Image" and tab 1 "Media" match page 0 (stock images) and page 1 (medias), and the
        // adapter's count of 2.
        actionBar.addTab(actionBar.newTab().setText("Image").setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText("Media").setTabListener(tabListener));
    }

    public static class mediaObjectFragment extends Fragment {
        /**
         * Holds the names listed under the stock image assets folder, or null if listing them
         * threw.
         */
        String[] stockImages;

        public void setUpList(String[] stockImageNames) {
            stockImages = stockImageNames;
        }

        public static final String ARG_OBJECT = "object";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.media_layout, container, false);

            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            float dp = getActivity().getResources().getDisplayMetrics().density;
            float screenWidth = metrics.widthPixels;
            // Narrow screens, at most 360dp wide, use a 10dp gap and wider screens a 30dp gap.
            // Three gaps are taken from the width before splitting it into two columns, and the
            // int cast happens before the division. Example: 1080px at density 3 is 360dp, spacing
            // 30px, so (1080 - 90) / 2 = 495px. Another: 1600px at density 2 is 800dp, spacing
            // 60px, so (1600 - 180) / 2 = 710px.
            float screenWidthInDP = screenWidth / metrics.density;
            int itemWidth;
            if (screenWidthInDP <= 360) {
                int spacing = (int) (dp * 10);
                itemWidth = (int) (screenWidth - (spacing * 3)) / 2;
            } else {
                int spacing = (int) (dp * 30);
                itemWidth = (int) (screenWidth - (spacing * 3)) / 2;
            }

            Bundle args = getArguments();
            GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
            WebView webView = (WebView) rootView.findViewById(R.id.webView);
            gridView.setNumColumns(2);
            Session session = DatabaseManager.getInstance().getSession();
            // Any argument value other than 1 or 2 leaves the grid with no adapter.
            if (args.getInt(ARG_OBJECT) == 1) { // Stock images
                gridView.setAdapter(new FileAdapter(getActivity(), session.getSelectedAccount().getTheme_color(), itemWidth, false, false));
                gridView.setVisibility(View.VISIBLE);
            } else if (args.getInt(ARG_OBJECT) == 2) { // Media
                // Lists only medias of the Image type in the account's selected content group,
                // passing the enum ordinal as the type value.
                List<Media> medias = DatabaseManager.getInstance().getMediaByType(MediaType.Image.ordinal(), session.getSelectedAccount().getSelectedContentGroup());
                gridView.setAdapter(new MediaTileAdapter(medias, getActivity(), session.getSelectedAccount().getTheme_color(), itemWidth, false, false, false, false));
                gridView.setVisibility(View.VISIBLE);
            }

            return rootView;
        }
    }

    public class mediaCollectionPagerAdapter extends FragmentStatePagerAdapter {
        public mediaCollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new mediaObjectFragment();
            Bundle args = new Bundle();
            // Arguments are numbered from 1, so page 0 gets 1 (stock images) and page 1 gets 2
            // (medias).
            args.putInt(mediaObjectFragment.ARG_OBJECT, i + 1);
            fragment.setArguments(args);
            // If listing the asset folder throws, the stack trace is printed and the fragment gets
            // null instead of names.
            try {
                ((mediaObjectFragment) fragment).setUpList(getAssets().list("presbuilder/stockimages"));
            } catch (Exception e) {
                e.printStackTrace();
                ((mediaObjectFragment) fragment).setUpList(null);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "OBJECT " + (position + 1);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, one for each ActionBar tab added in onCreate.
            return 2;
        }
    }
}
