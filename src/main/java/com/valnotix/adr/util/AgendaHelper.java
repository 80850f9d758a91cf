/*
 * Builds the add-to-agenda dialog and links a category, a media item or both to a chosen agenda
 * through the DatabaseManager singleton. Both ShowAddToAgendaPopup overloads inflate the same
 * layout and list the local agendas. The user either taps one or types a title, which first
 * creates a new local agenda. Both paths end in AddToAgenda, which skips links already stored,
 * saves the new ones, then marks the agenda for sending and announces the change with a local
 * broadcast. The overloads differ in the page number passed (always 0 in the first), whether the
 * dialog closes before or after the add, and which agenda object is handed on after creation. Both
 * read the selected account from the session when building the list, so a session with a selected
 * account must exist before the dialog is shown.
 */
package com.valnotix.adr.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnotix.adr.R;
import com.valnotix.adr.adapters.AgendaAdapter;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.db.models.AgendaCategory;
import com.valnotix.adr.db.models.AgendaMedia;
import com.valnotix.adr.db.models.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and no fields, so all state lives in the dialog, its views and the
 * database.
 */
public class AgendaHelper {

    /**
     * Shows 'Add To Agenda' pop up, letting the user pick an existing local agenda
     * or create a new one.
     */
    public static void ShowAddToAgendaPopup(final Activity __context, View __view,
                                            final int currentCategoryId,
                                            final int currentMediaId, final String exhibitorTitle) {

        // The layout is inflated with no parent because the Dialog becomes its container through
        // setContentView.
        LayoutInflater layout = (LayoutInflater) __context
                .getSystemService(__context.LAYOUT_INFLATER_SERVICE);
        View contentView = layout.inflate(R.layout.add_to_agenda, null);
        final Dialog agendaPopUp = new Dialog(__context);

        // The localized title text is used as a format pattern, with exhibitorTitle filling its
        // placeholder.
        agendaPopUp
                .setTitle(String.format(Localizer.Localize(Localizer.Keys.AgendaAddTitle), exhibitorTitle));
        agendaPopUp.setContentView(contentView);

        ListView lvAgendas = (ListView) contentView.findViewById(R.id.lvAgendas);
        List<Agenda> agendaList = DatabaseManager.getInstance().getLocalAgendas(__context);
        // The cast needs getLocalAgendas to return an ArrayList; any other List type would throw
        // ClassCastException as the dialog opens.
        final AgendaAdapter agendaAdapter = new AgendaAdapter(__context,
                (ArrayList<Agenda>) agendaList, DatabaseManager.getInstance().getSession()
                .getSelectedAccount().getTheme_color(), R.layout.agenda_row_small, true);
        lvAgendas.setAdapter(agendaAdapter);

        lvAgendas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here the dialog closes before the add, so any toast from AddToAgenda appears
                // after it is gone; page number 0 is stored on a new media link.
                agendaPopUp.dismiss();
                Agenda selectedAgenda = agendaAdapter.getItem(position);
                AddToAgenda(selectedAgenda, currentCategoryId, currentMediaId, 0, __context);
            }
        });

        Button btn = (Button) contentView.findViewById(R.id.add);
        btn.setText(Localizer.Localize(Localizer.Keys.ADD_BUTTON));
        final EditText etAgendaTitle = (EditText) contentView.findViewById(R.id.etAgendaTitle);
        etAgendaTitle.setHint(Localizer.Localize(Localizer.Keys.AgendaNamePlaceholder));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only an empty field is rejected, and the dialog then stays open; a title of
                // spaces has a length above zero and still creates an agenda.
                if (etAgendaTitle.getText().length() > 0) {
                    Agenda newAgenda = new Agenda();
                    newAgenda.setSendMe(true);
                    newAgenda.setAgendaGuid(Utility.generateAgendaGuid());
                    newAgenda.setTitle(String.valueOf(etAgendaTitle.getText()));
                    newAgenda.setIsShared(false);
                    newAgenda.setLocal(true);
                    // The new agenda is tied to the selected account's user and its selected
                    // content group; if either getter in these chains returns null, the call
                    // throws a NullPointerException.
                    newAgenda.setUser_id(DatabaseManager.getInstance().getSession()
                            .getSelectedAccount().getUser_id());
                    newAgenda.setGroup_id(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getId());
                    DatabaseManager.getInstance().addAgenda(newAgenda);
                    // This overload passes its own newAgenda object on after saving, whereas the
                    // page-number overload passes the value addAgenda returns.
                    AddToAgenda(newAgenda, currentCategoryId, currentMediaId, 0, __context);
                    agendaPopUp.dismiss();
                    Toast.makeText(__context, __context.getResources().getString(R.string.agendaCreatedToast), Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(__context, Localizer.Localize(Localizer.Keys.AGENDA_NAME_REQUIRED_ALERT), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // show() runs last, so the texts and both listeners are in place before the user can
        // interact.
        agendaPopUp.show();
    }

    /**
     * Adds the given category and/or media to the selected agenda, unless already present.
     */
    private static void AddToAgenda(Agenda agenda, int currentCategoryId, int currentMediaId, int PageNumer, Activity __context) {
        // stays true while nothing is found already in the agenda
        boolean isAreadyAdded = true;
        // set once a category or media link is actually stored
        boolean isAnyAdded = false;
        // An id of 0 means that kind of item is not requested, and its whole block is skipped.
        if (currentCategoryId != 0) {
            isAreadyAdded = true;
            // Every linked category is scanned without an early exit; any id match clears the
            // flag, with the id unboxed by intValue for the int comparison.
            for (Category category : DatabaseManager.getInstance().getCategoriesForAgenda(agenda)) {
                if (category.getId().intValue() == currentCategoryId) {
                    isAreadyAdded = false;
                }
            }
            if (isAreadyAdded) {
                // A new AgendaCategory row joins the category looked up by id to this agenda.
                AgendaCategory agendaCategory = new AgendaCategory();
                agendaCategory.setCategory(DatabaseManager.getInstance()
                        .getCategory(currentCategoryId));
                agendaCategory.setAgenda(agenda);
                DatabaseManager.getInstance().addAgendaCategory(agendaCategory);
                isAnyAdded = true;
            }
        }
        // The flag is reset here, so a category already in the agenda does not stop the media
        // from being added.
        if (currentMediaId != 0) {
            isAreadyAdded = true;
            for (AgendaMedia agendaMedia : DatabaseManager.getInstance().getAgendaMedias(agenda)) {
                // Media links whose media is null are ignored in the duplicate check.
                if (agendaMedia.getMedia() != null && agendaMedia.getMedia().getId() == currentMediaId) {
                    isAreadyAdded = false;
                }
            }
            if (isAreadyAdded) {
                AgendaMedia agendaMedia = new AgendaMedia();
                agendaMedia.setMedia(DatabaseManager.getInstance().getMediaById(
                        currentMediaId));
                agendaMedia.setAgenda(agenda);
                // Only media links carry a page number; category links store none.
                agendaMedia.setPageNumber(PageNumer);
                DatabaseManager.getInstance().addAgendaMedia(agendaMedia);
                isAnyAdded = true;
            }
        }

        // Example: category 5 is already linked and media 9 is not. Media 9 is added and the
        // agenda is flagged for sending, updated, and an agenda-added-updated broadcast goes to
        // receivers inside this app only. If every given item is already present, the toast shows.
        if (isAreadyAdded || isAnyAdded) {
            // With both ids 0, nothing is looked up or stored, yet the flag keeps its initial
            // true, so the agenda is still updated and the broadcast sent.
            agenda.setSendMe(true);
            DatabaseManager.getInstance().updateAgenda(agenda);
            // The intent carries only its action and no extras describing what was added.
            Intent intent = new Intent("agenda-added-updated");
            LocalBroadcastManager.getInstance(__context).sendBroadcast(intent);

        } else {
            Toast.makeText(__context, "Item is already present.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the same dialog as the first overload, but stores the given page number on any new
     * media link, and a tapped agenda is added before the dialog closes.
     */
    public static void ShowAddToAgendaPopup(final Activity __context, final View __view,
                                            final int currentCategoryId, final int currentMediaId, final String exhibitorTitle, final int PageNumer) {

        LayoutInflater layout = (LayoutInflater) __context
                .getSystemService(__context.LAYOUT_INFLATER_SERVICE);
        final View contentView = layout.inflate(R.layout.add_to_agenda, null);
        final Dialog agendaPopUp = new Dialog(__context);

        agendaPopUp
                .setTitle(String.format(Localizer.Localize(Localizer.Keys.AgendaAddTitle), exhibitorTitle));
        agendaPopUp.setContentView(contentView);

        ListView lvAgendas = (ListView) contentView.findViewById(R.id.lvAgendas);
        List<Agenda> agendaList = DatabaseManager.getInstance().getLocalAgendas(__context);
        // The same ArrayList cast requirement as in the first overload applies here.
        final AgendaAdapter agendaAdapter = new AgendaAdapter(__context,
                (ArrayList<Agenda>) agendaList, DatabaseManager.getInstance().getSession()
                .getSelectedAccount().getTheme_color(), R.layout.agenda_row_small, true);
        lvAgendas.setAdapter(agendaAdapter);

        lvAgendas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here the add runs before dismiss, so the dialog stays on screen while the
                // database work happens.
                Agenda selectedAgenda = agendaAdapter.getItem(position);
                AddToAgenda(selectedAgenda, currentCategoryId, currentMediaId, PageNumer, __context);
                agendaPopUp.dismiss();
            }
        });

        Button btn = (Button) contentView.findViewById(R.id.add);
        btn.setText(Localizer.Localize(Localizer.Keys.ADD_BUTTON));
        final EditText etAgendaTitle = (EditText) contentView.findViewById(R.id.etAgendaTitle);
        etAgendaTitle.setHint(Localizer.Localize(Localizer.Keys.AgendaNamePlaceholder));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The same non-empty title rule applies as above, and the new agenda gets the same
                // flags and owner fields.
                if (etAgendaTitle.getText().length() > 0) {
                    Agenda newAgenda = new Agenda();
                    newAgenda.setAgendaGuid(Utility.generateAgendaGuid());
                    newAgenda.setSendMe(true);
                    newAgenda.setTitle(String.valueOf(etAgendaTitle.getText()));
                    newAgenda.setGroup_id(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getId());
                    newAgenda.setIsShared(false);
                    newAgenda.setLocal(true);
                    newAgenda.setUser_id(DatabaseManager.getInstance().getSession()
                            .getSelectedAccount().getUser_id());
                    // The value addAgenda returns, not newAgenda itself, is what gets linked, so
                    // AddToAgenda works on whatever object the database layer hands back.
                    AddToAgenda(DatabaseManager.getInstance().addAgenda(newAgenda), currentCategoryId, currentMediaId, PageNumer, __context);
                    agendaPopUp.dismiss();
                    Toast.makeText(__context, __context.getResources().getString(R.string.agendaCreatedToast), Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(__context, Localizer.Localize(Localizer.Keys.AGENDA_NAME_REQUIRED_ALERT), Toast.LENGTH_SHORT).show();
                }
            }
        });
        agendaPopUp.show();
    }


}
