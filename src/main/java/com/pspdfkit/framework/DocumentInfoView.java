/*
 * A RelativeLayout that shows document-info rows in a ListView through an adapter, with a floating
 * button that switches editing on and off via the presenter. The presenter drives the view through
 * the contract methods setItems, resetView and clear, and reads rows back with getItems. Saved
 * state is held in pendingState until setPresenter hands it to attach, so a presenter set after
 * restoration receives it. A style applied through setDocumentInfo colours the background, the
 * adapter and the button, and the button icon follows the adapter's editing flag.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pspdfkit.R;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.framework.utilities.ViewUtils;

import java.util.List;

public class DocumentInfoView extends RelativeLayout implements DocumentInfoContract {

    @Nullable private DocumentInfoPresenter2 presenter;

    @NonNull private DocumentInfoAdapter adapter;

    @NonNull private FloatingActionButton editFab;

    @NonNull private ListView listView;

    @Nullable
    private DocumentInfoStyle documentInfo;

    /**
     * Filled only by onRestoreInstanceState and passed to the presenter when setPresenter attaches
     * it; stays null on a fresh view.
     */
    @Nullable
    private DocumentInfoSerializable pendingState = null;

    public DocumentInfoView(final Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(final Context context) {
        inflate(context, R.layout.pspdf__document_info_view, this);
        setId(R.id.pspdf__document_info_view);
        adapter = new DocumentInfoAdapter(context);
        listView = findViewById(R.id.pspdf__document_info_list_view);
        listView.setAdapter(adapter);
        editFab = findViewById(R.id.pspdf__document_info_edit_fab);
        editFab.setOnClickListener(this::onEditClicked);
    }

    @Override
    public void resetView() {
        // Puts the adapter into editing, scrolls to the top, and then refreshes the button; the
        // refresh must come after startEditing because updateStyle reads isEditMode to pick the
        // icon.
        adapter.startEditing();
        listView.smoothScrollToPosition(0);
        updateStyle(getContext(), documentInfo);
    }

    @Override
    public boolean isEditMode() {
        return adapter.isEditing();
    }

    @Override
    @NonNull
    public List<ChangeInfo> getItems() {
        return adapter.getItems();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that did not come from this class goes straight to the superclass unchanged.
        if (!(state instanceof DocumentInfoSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        DocumentInfoSavedState savedState = (DocumentInfoSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The restored group list is only kept here; it reaches the presenter when setPresenter is
        // next called with a non-null presenter.
        pendingState = savedState.state;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final DocumentInfoSavedState savedState = new DocumentInfoSavedState(super.onSaveInstanceState());
        if (presenter != null) {
            final DocumentInfoSerializable serializable = presenter.getState();
            // Only a DocumentInfoGroupList is stored; any other presenter state, or no presenter
            // at all, leaves the saved state null.
            if (serializable instanceof DocumentInfoGroupList) {
                savedState.state = (DocumentInfoGroupList) serializable;
            }
        }
        return savedState;
    }

    @Override
    public void setItems(@NonNull List<ChangeInfo> items) {
        adapter.setItems(items);
    }

    public void setPresenter(@Nullable DocumentInfoPresenter2 presenter) {
        // A non-null presenter is attached together with any restored state; passing null releases
        // and drops the current presenter, if any.
        if (presenter != null) {
            this.presenter = presenter;
            this.presenter.attach(this, pendingState);
        } else if (this.presenter != null) {
            this.presenter.release();
            this.presenter = null;
        }
    }

    /**
     * The presenter is cast to DocumentInfoController here, so a presenter of another type makes
     * this click throw a ClassCastException.
     */
    private void onEditClicked(final View view) {
        if (presenter != null) {
            ((DocumentInfoController) presenter).toggleEditing();
        }
    }

    public void setDocumentInfo(@NonNull DocumentInfoStyle documentInfo) {
        // The style is stored so later calls to updateStyle from resetView and clear can reuse it,
        // and it is also handed to the adapter for the rows.
        setBackgroundColor(documentInfo.backgroundColor);
        this.documentInfo = documentInfo;
        updateStyle(getContext(), documentInfo);
        adapter.setStyle(documentInfo);
    }

    private void updateStyle(final Context context, final @Nullable DocumentInfoStyle documentInfo) {
        // Before setDocumentInfo has been called there is no style, so the button is left as
        // inflated.
        if (documentInfo == null) {
            return;
        }

        editFab.setBackgroundColor(documentInfo.fabBackgroundColor);
        // The edit-mode icon is shown while the adapter is editing and the normal icon otherwise,
        // both tinted with the same colour.
        final Drawable editFabIcon = ContextCompat.getDrawable(context, isEditMode() ? documentInfo.fabEditModeIcon : documentInfo.fabIcon);
        editFab.setImageDrawable(CommonUtils.tintDrawable(editFabIcon, documentInfo.fabIconColor));
    }

    @Override
    public void clear() {
        // Leaves editing, removes focus from any field, and then updates the button so it shows
        // the non-editing icon.
        adapter.stopEditing();
        ViewUtils.clearFocus(this);
        updateStyle(getContext(), documentInfo);
    }

    static class DocumentInfoSavedState extends BaseSavedState {
        public static final Parcelable.Creator<DocumentInfoSavedState> CREATOR = new SavedStateCreator();
        DocumentInfoGroupList state;

        DocumentInfoSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The group list may be null; writeParcelable writes a null marker that readParcelable
            // returns as null.
            out.writeParcelable(state, 0);
        }

        DocumentInfoSavedState(Parcel in) {
            super(in);
            // The class's own loader is passed so the custom Parcelable type can be found when
            // unmarshalling.
            this.state = in.readParcelable(DocumentInfoGroupList.class.getClassLoader());
        }
    }
}
