/*
 * Search screen: onCreate builds the layout, side menu and theme, fills a SearchModel with all
 * tags and the content group's theme color, and shows a SearchFragment. The fragment calls
 * doSearch with a query and tags; these are stored in the model, matching media are fetched, and a
 * SplitPanelFragment showing them is placed inside the search fragment. The same model is reused
 * on configuration changes, so the rebuilt search fragment keeps the query and tags. Besides
 * doSearch, only media selection and adding to follow-up do anything; the other overridden
 * callbacks are empty.
 */
package com.valnotix.adr.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Tag;
import com.valnotix.adr.fragments.SplitPanelFragment;
import com.valnotix.adr.models.SearchModel;
import com.valnotix.adr.models.SplitPanelModel;
import com.valnotix.adr.util.CacheManager;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.MediaHelper;
import com.valnotix.adr.util.SplitPanelFragmentListener;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.MediaMenuItems;
import com.valnotix.adr.widgets.SearchFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SearchActivity extends BaseFragmentContainerActivity implements SearchFragment.SearchCallback, SplitPanelFragmentListener {

    /**
     * One instance for the activity's life; onConfigurationChanged reuses it instead of building a
     * new one.
     */
    private SearchModel model;
    private SearchFragment searchFragment;
    private Activity thisActivity = null;

    @Override
    public void doSearch(String query, List<Tag> tags) {

        // The query and tags are kept in the model before searching so a rebuilt search fragment
        // can show them again.
        model.setSelectedTags(tags);
        model.setQuery(query);

        List<Media> medias = DatabaseManager.getInstance().getMediaItemsByTags(query, tags, true);

        // Results are shown inside the search fragment, not as a separate top-level fragment.
        searchFragment.showResultsFragment(getSearchResultsFragment(medias));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("appdataroom", "Entering Search Activity");
        DatabaseManager.init(this);
        thisActivity = this;

        setHeaderImage(DatabaseManager.getInstance().getSession());

        contentView = View.inflate(this, R.layout.home, null);
        setContentView(contentView);
        initializeSideMenu(R.id.sideMenuContainer);
        updateTheme();
        
        // Both fields must exist before getSearchFragment and createModel run, since those fill
        // and return these same objects.
        searchFragment =  new SearchFragment();
        model = new SearchModel();

        showNewFragment(getSearchFragment(createModel()), false, "");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout and side menu are rebuilt and a fresh SearchFragment gets the existing model,
        // so tags and theme color are not reloaded; updateTheme is not called here as it is in
        // onCreate.
        contentView = View.inflate(this, R.layout.home, null);
        setContentView(contentView);
        initializeSideMenu(R.id.sideMenuContainer);
        
        searchFragment =  new SearchFragment();
        showNewFragment(getSearchFragment(model), false, "");
    }

    private SearchFragment getSearchFragment(SearchModel model) {

    	searchFragment.setModel(model);
        
        return searchFragment;
    }

    private SearchModel createModel() {

        model.setTags(DatabaseManager.getInstance().getTags());
        model.setThemeColor(DatabaseManager.getInstance().getContentGroup(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getId()).getThemecolor());
        
        return model;

    }

    /**
     * Each search gets a new panel model with the account theme, no header, Send and Delete
     * removed from the media menu, and a localized placeholder when nothing matches.
     */
    SplitPanelFragment getSearchResultsFragment(List<Media> searchResults) {

        SplitPanelModel splitPanelModel = new SplitPanelModel("", DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme());
        splitPanelModel.setShowHeaderPlus(this.getResources().getBoolean(R.bool.enableHeaderPlus));
        splitPanelModel.addExcludedMediaMenuItem(MediaMenuItems.Send);
        splitPanelModel.addExcludedMediaMenuItem(MediaMenuItems.Delete);
        splitPanelModel.setHideHeader(true);
        splitPanelModel.setPlaceholderHtml(Localizer.Localize(Localizer.Keys.SearchResultsEmpty));
        // Results are filtered by the current alias before display.
        splitPanelModel.setMedias(Utility.filterMediaByCurrentAlias(searchResults));

        SplitPanelFragment fragment = new SplitPanelFragment();
        fragment.setModel(splitPanelModel);
        // This activity receives the panel's callbacks, so the handlers below serve the results
        // list.
        fragment.setViewListener(this);

        return fragment;

    }

    @Override
	public void onHeaderPlusPressed(int tagContainerId, View view, boolean enableBack)
	{


	}

    @Override
	public void viewPressed(View view) {}

	@Override
	public void onMediaItemSelected(Media mediaItem) {

        // Selecting a result opens it in the viewer for its media type.
        MediaHelper.ShowMedia(mediaItem, thisActivity);
	}

    @Override
    public void addMediaToFollowup(final Media mediaItem) {

        // The database write and count refresh run on a new thread; only the broadcast goes back
        // to the UI thread.
        new Thread(new Runnable() {
            public void run() {

                DatabaseManager.getInstance().addMediaToFollowUp(mediaItem);
                CacheManager.getInstance().RefreshFollowUpCount();

                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        // The local "bindTabBar" broadcast lets listeners rebind the tab bar with
                        // the refreshed follow-up count.
                        Intent mediaIntent = new Intent("bindTabBar");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(mediaIntent);
                    }
                });
            }
        }).start();
    }

    /**
     * Empty: sending a follow-up immediately does nothing from search results.
     */
    @Override
    public void sendFollowupNow(Media mediaItem) {
    	
    }
    
	@Override
	public void leadSelected(UUID leadId) {}

	@Override
	public void onHeaderBackPressed() {}

	@Override
	public void onBreadCrumbPressed(int tagContainerId, Category category) {}
	
	@Override
	public void onRightButtonPressed(View buttonView) {	}

	@Override
	public void onLeftButtonPressed() {}

    /**
     * Empty, like the category and delete handlers below; Delete is already excluded from the
     * results menu.
     */
    @Override
    public void slideshow(ArrayList<Media> presentation) {
    	
    }

    @Override
    public void categorySelected(int tagContainerId) {

    }

    @Override
    public void categoryItemRemovalSelected(int positionId) {

    }

    @Override
    public void mediaItemDeleteSelected(Media mediaItem) {

    }
}
