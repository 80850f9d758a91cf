/*
 * Drives a search screen where the user picks tags grouped by type and types a query, then hands
 * both to the host activity through SearchCallback and shows a child results fragment. The tag
 * RecyclerView is fed tagListParent, a list of rows in which row 0 holds the selectedTags list
 * once a selection exists, and the adapter's last argument tells it whether that first row is the
 * selection. The host must implement SearchCallback, and setModel must be called before the view
 * is created because onCreateView reads the model's query. After doSearch, the host puts results
 * on screen by calling showResultsFragment.
 */
package com.valnotix.adr.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnotix.adr.R;
import com.valnotix.adr.adapters.SearchTagAdapter;
import com.valnotix.adr.db.models.Tag;
import com.valnotix.adr.events.EventListener;
import com.valnotix.adr.fragments.SplitPanelFragment;
import com.valnotix.adr.models.SearchModel;
import com.valnotix.adr.models.SplitPanelModel;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.views.TextViewWithFont;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchFragment extends Fragment implements SearchTagAdapter.RecyclerViewTagClicked {

    private View view;
    private SearchModel model;
    /**
     * The same list object is inserted as row 0 of tagListParent, so adding or removing a tag
     * changes that row without building a new one.
     */
    private List<Tag> selectedTags = new ArrayList<>();
    /**
     * Set in onAttach from the host activity; stays null if the context is not an Activity.
     */
    SearchCallback callBack;
    private RecyclerView recyclerView;
    private SearchTagAdapter tagAdapter;
    /**
     * One inner list per tag type from createTagList, plus the selected tags at index 0 while a
     * selection is shown.
     */
    private List<List<Tag>> tagListParent;
    /**
     * Tells recyclerViewTagClicked whether row 0 already holds the selection, so a new pick
     * replaces that row instead of inserting another.
     */
    private boolean searchAdded = false;
    private LinearLayout fragmentLayout;
    /**
     * Non-null while a results fragment is shown; the back button uses it to choose between
     * leaving the results and leaving the screen.
     */
    private SplitPanelFragment resultsFragment;
    /**
     * Taken from the shown results fragment; its media count drives the result-count label.
     */
    private SplitPanelModel resultsModel = null;
    private TextViewWithFont searchResultCount;
    private View ivDivider;

    /**
     * Keeps the selection and the tag rows in step after a tag is toggled. Picking a tag appends
     * it and either inserts the selection as row 0 or swaps row 0 for it; unpicking removes it,
     * then replaces row 0 or drops it when nothing is left, and runs a new search. Each change
     * sets a new SearchTagAdapter whose flag matches whether row 0 is the selection, and the model
     * receives the selection at the end.
     */
    @Override
    public void recyclerViewTagClicked(int pos, Tag tag, boolean isSelected) {
        // A tag that is already selected is not added twice; only a toast is shown.
        if(selectedTags.contains(tag) && isSelected){
            Toast.makeText(getContext(), "Tag is already selected", Toast.LENGTH_SHORT).show();
        }else{
            if(isSelected){
                selectedTags.add(tag);
                if(!searchAdded){
                    tagListParent.add(0,selectedTags);
                    tagAdapter = new SearchTagAdapter(getContext(), this, tagListParent, true);
                    recyclerView.setAdapter(tagAdapter);
                    searchAdded = true;
                }else{
                    // Row 0 is the same selectedTags object, so removing and re-inserting it keeps
                    // the row order while the new adapter picks up the grown list.
                    tagListParent.remove(0);
                    tagListParent.add(0,selectedTags);
                    tagAdapter = new SearchTagAdapter(getContext(), this, tagListParent, true);
                    recyclerView.setAdapter(tagAdapter);
                }
            }else{
                selectedTags.remove(tag);
                if(selectedTags.size() > 0){
                    tagListParent.remove(0);
                    tagListParent.add(0,selectedTags);
                    tagAdapter = new SearchTagAdapter(getContext(), this, tagListParent, true);
                    recyclerView.setAdapter(tagAdapter);
                }else{
                    // No tags left: the selection row is removed so row 0 is a type group again,
                    // and the adapter flag goes false.
                    tagListParent.remove(0);
                    tagAdapter = new SearchTagAdapter(getContext(), this, tagListParent, false);
                    recyclerView.setAdapter(tagAdapter);
                    searchAdded = false;
                }
                // Only deselection searches here; adding a tag waits for the user to start a
                // search.
                callBack.doSearch(model.getQuery(), selectedTags);
            }

        }
        // With no tags left, the tag rows are rebuilt from the model and any results panel is
        // hidden.
        if(selectedTags.size() <= 0) {
            bindTagView();
            dismissResultsFragment();
        }
        model.setSelectedTags(selectedTags);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater layoutInflater =
                (LayoutInflater) inflater.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.search_fragment,container,false);

        // An empty setting keeps the layout's own background; otherwise the hex string is turned
        // into a color.
        if(SettingsManager.Companion.stringForKey(SettingsManager.Keys.searchBackgroundColor).length() > 0){
            int col = Utility.hexToColor(SettingsManager.Companion.stringForKey(SettingsManager.Keys.searchBackgroundColor));
            view.setBackgroundColor(col);
        }

        // Kept in a mutable list because the selection row is inserted and removed at index 0
        // later.
        tagListParent = new ArrayList<>(createTagList());

        fragmentLayout = view.findViewById(R.id.resultsFragment);

        // A single-column vertical grid lays out one item per row.
        GridLayoutManager gridlayoutmanager = new GridLayoutManager(getContext(),1,LinearLayoutManager.VERTICAL,false);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(gridlayoutmanager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(gridlayoutmanager);
        tagAdapter = new SearchTagAdapter(getContext(), this, tagListParent, false);
        recyclerView.setAdapter(tagAdapter);

        // A selection kept in the model is restored as row 0, and the adapter is told that its
        // first row is the selection.
        if(model != null && model.getSelectedTags() != null && model.getSelectedTags().size() > 0){
            selectedTags = model.getSelectedTags();
            tagListParent.add(0,selectedTags);
            tagAdapter.setSelectedTags(true);
            tagAdapter.notifyDataSetChanged();
            searchAdded = true;
        }

        EditText searchText = view.findViewById(R.id.search_bar);
        searchText.setHint(Localizer.Localize(Localizer.Keys.SEARCH_BOX_PLACEHOLDER));
        // Only the keyboard's search action runs a search and consumes the event; other actions
        // return false so default handling goes on.
        searchText.setOnEditorActionListener((textView, i, keyEvent) -> {
            if(i == EditorInfo.IME_ACTION_SEARCH){
                Utility.hideKeyboardFrom(getContext(), view);
                performSearch(searchText.getText().toString());
                return true;
            }
            return false;
        });

        ImageView backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> {
            // With results showing, back restores the tag view, pops the results transaction off
            // the child back stack and hides the panel; otherwise it is passed to the host.
            if(resultsFragment != null){
                bindTagView();
                Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                    getChildFragmentManager().popBackStack();
                    dismissResultsFragment();
                });
            }else{
                callBack.onBackPressed();
            }
        });

        TextViewWithFont searchButton = view.findViewById(R.id.tvSearch);
        searchButton.setOnClickListener(v -> {
            Utility.hideKeyboardFrom(getContext(), view);
            performSearch(searchText.getText().toString());
        });

        ivDivider = view.findViewById(R.id.ivDivider);

        searchResultCount = view.findViewById(R.id.tvResultCount);

        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

        // A query already in the model is put back in the box and searched at once, so the host's
        // doSearch runs during view creation.
        if(model.getQuery() != null && model.getQuery().length() > 0){
            searchText.setText(model.getQuery());
            performSearch(model.getQuery());
        }

        return view;
    }

    /**
     * Hides the count and the results container and forgets the fragment; removing the fragment
     * itself is left to the back-stack pop in the back button.
     */
    private void dismissResultsFragment(){
        searchResultCount.setVisibility(View.GONE);

        fragmentLayout.setVisibility(View.GONE);
        resultsFragment = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity context is checked; it must implement SearchCallback, or attaching
        // fails with a ClassCastException naming the context.
        if(context instanceof Activity){
            try {
                callBack = (SearchCallback) context;
            }
            catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement SearchCallBack");

            }

        }
    }

    /**
     * Keeps the model and registers three listeners on it by event name.
     */
    public void setModel(SearchModel model){
        this.model = model;
        model.addListener("searchModelTagsChanged",tagsChangedListener);
        model.addListener("searchModelSelectedTagsChanged",selectedTagsChangedListener);
        model.addListener("searchModelQueryChanged",queryChangedListener);
    }

    /**
     * Implemented by the host activity: doSearch receives the query text and the current
     * selection, and onBackPressed is called when back is tapped with no results shown.
     */
    public interface SearchCallback {
        public void doSearch(String searchQuery, List<Tag> selectedTags);
        public void onBackPressed();
    }

    /**
     * Replaces whatever child fragments exist with the given one in a single transaction put on
     * the back stack, so one pop undoes it. The tag list then shows only the selection row, and
     * the count label and results position are updated from the fragment's model.
     */
    public void showResultsFragment(SplitPanelFragment fragment){
        resultsModel = fragment.model;
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        for(Fragment f : getChildFragmentManager().getFragments()){
            if(f != null)
                trans.remove(f);
        }
        resultsFragment = fragment;
        fragmentLayout.setVisibility(View.VISIBLE);
        trans.add(R.id.resultsFragment,resultsFragment);
        trans.addToBackStack(null);
        trans.commit();

        // A new list holding only the selection hides the type groups while results are shown;
        // tagListParent itself is left as it was.
        List<List<Tag>> temp = new ArrayList<>();
        temp.add(selectedTags);

        tagAdapter = new SearchTagAdapter(getContext(),this,temp, true);
        recyclerView.setAdapter(tagAdapter);

        updateResultCount();
    }

    /**
     * Puts the model's query in the box, shows the count, and marks the current adapter's first
     * row as the selection when the model has any.
     */
    public void showSearchResults(){
        bindSearchResultsView();

        List<List<Tag>> temp = new ArrayList<>();
        temp.add(model.getSelectedTags());
        if(model.getSelectedTags() != null && model.getSelectedTags().size() > 0){
            tagAdapter.setSelectedTags(true);
        }
    }

    private void bindSearchResultsView(){
        updateResultCount();
        EditText searchText = view.findViewById(R.id.search_bar);
        // The watcher is added after setText, so setting the text does not fire afterTextChanged.
        searchText.removeTextChangedListener(textWatcher);
        searchText.setText(model.getQuery());
        searchText.addTextChangedListener(textWatcher);
        searchText.setHint(Localizer.Localize(Localizer.Keys.SEARCH_BOX_PLACEHOLDER));
        searchText.clearFocus();
    }

    /**
     * Returns to the tag-picking layout: the count is hidden, the box cleared and the tag rows
     * rebuilt from the model's tags. Because the watcher is attached before the text is cleared,
     * clearing it fires afterTextChanged, which searches with an empty query if tags are still
     * selected.
     */
    private void bindTagView(){
        searchResultCount.setVisibility(View.GONE);
        EditText searchText = view.findViewById(R.id.search_bar);
        searchText.removeTextChangedListener(textWatcher);
        searchText.addTextChangedListener(textWatcher);
        searchText.setText("");
        searchText.setHint(Localizer.Localize(Localizer.Keys.SEARCH_BOX_PLACEHOLDER));
        searchText.clearFocus();
        recyclerView.setVisibility(View.VISIBLE);
        tagListParent.clear();
        tagListParent.addAll(createTagList());
        tagAdapter = new SearchTagAdapter(getContext(), this, tagListParent, false);
        recyclerView.setAdapter(tagAdapter);

        // Selected tags stored in the model are put back as row 0.
        if(model != null && model.getSelectedTags() != null && model.getSelectedTags().size() > 0){
            selectedTags = model.getSelectedTags();
            tagListParent.add(0,selectedTags);
            tagAdapter.setSelectedTags(true);
            tagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Groups the model's tags by type, with groups in the order their type first appears: tags A
     * (type x), B (type y), C (type x) give [[A, C], [B]]. A tag joins the group whose first tag
     * has an equal type, and since each group holds one type at most one group matches. With no
     * model the list is empty.
     */
    private List<List<Tag>> createTagList() {
        List<List<Tag>> temp = new ArrayList<>();
        if(model != null) {
            for (Tag tag : model.getTags()) {
                List<Tag> subTemp = new ArrayList<>();
                subTemp.add(tag);
                if(temp.size() <= 0){
                    temp.add(subTemp);
                }else{
                    boolean added = false;
                    for(List<Tag> tempList : temp){
                        if(tempList.get(0).getType().equals(tag.getType())){
                            tempList.add(tag);
                            added = true;
                        }
                    }
                    if(!added){
                        temp.add(subTemp);
                    }
                }
            }
        }

        return temp;
    }

    /**
     * A search needs non-empty text or at least one selected tag; otherwise a toast asks for one
     * and nothing is sent. On success the host is asked to search and the box and tag adapter are
     * set up for results.
     */
    private void performSearch(String query){

        if(!query.equals("") || selectedTags.size() > 0){
            callBack.doSearch(query, selectedTags);
            showSearchResults();
        }
        else{
            Toast.makeText(getContext(), "Select a tag or enter text to perform a search", Toast.LENGTH_LONG).show();
        }
    }

    private EventListener tagsChangedListener = event -> {

    };

    private EventListener selectedTagsChangedListener = event -> {

    };

    private EventListener queryChangedListener = event -> {

    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit searches through the host, except when the box is empty and no tag is
            // selected.
            if(s.toString().equals("") && (selectedTags == null || selectedTags.size() <= 0)){
                return;
            }

            callBack.doSearch(s.toString(), selectedTags);
        }
    };

    /**
     * Drops the last character, so "abc" becomes "ab"; null or empty input gives null.
     */
    private static String removeLastChar(String str) {

        if (str == null || str.length() == 0)
            return null;
        return str.substring(0, str.length() - 1);
    }

    /**
     * Writes the media count followed by the localized label and shows it; does nothing until both
     * the label view and a results model exist.
     */
    private void updateResultCount(){
        if(searchResultCount != null && resultsModel != null){
            searchResultCount.setText(String.format("%s %s", resultsModel.getMedias().size(), Localizer.Localize(Localizer.Keys.SEARCH_RESULT_COUNT_PLACEHOLDER)));

            // With exactly one media, the whole formatted text loses its final character.
            if(resultsModel.getMedias().size() == 1){
                searchResultCount.setText(SearchFragment.removeLastChar(searchResultCount.getText().toString()));
            }

            searchResultCount.setVisibility(View.VISIBLE);

            // With tags selected the results sit below the tag list, otherwise below the count;
            // setMargins takes pixels, so the top gap is 10 px.
            if(selectedTags.size() > 0) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, recyclerView.getId());
                params.setMargins(0, 10, 0, 0); //substitute parameters for left, top, right, bottom
                fragmentLayout.setLayoutParams(params);
            }else{
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, searchResultCount.getId());
                params.setMargins(0, 10, 0, 0); //substitute parameters for left, top, right, bottom
                fragmentLayout.setLayoutParams(params);
            }
        }
    }
}
