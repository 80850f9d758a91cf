/*
 * Holds the state behind an agenda screen: a title, theme color, agenda list, edit flag, label map
 * and side menu items. Setting the agenda list or edit mode fires a change event through
 * BaseModel.notifyChange; the other setters only store their value.
 */
package com.valnotix.adr.models;

import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.events.SimpleEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Model representation of an agenda
 */
public class AgendaModel extends BaseModel {
        /**
         * Only supplies the AGENDA_LIST_CHANGED name; notifyChange always wraps that name in a
         * BaseModel.ChangeEvent.
         */
        public static class ChangeEvent extends SimpleEvent {
            public static final String AGENDA_LIST_CHANGED   = "agendaListChanged";
            public ChangeEvent(String type) { super(type); }
        }

        private String title;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Overrides the base setter, so the value is kept exactly as given: no default, no added
         * '#', and no THEMECOLOR_CHANGED event.
         */
        @Override
        public void setThemeColor(String themeColor) {
            this.themeColor = themeColor;
        }

        @Override
        public String getThemeColor() {
            return themeColor;
        }

        /**
         * Hides BaseModel.themeColor; both overridden accessors read and write this field instead.
         */
        private String themeColor;

        private List<Agenda> agendas;

        public void setAgendas(List<Agenda> agendas) {
            this.agendas = agendas;
            notifyChange(ChangeEvent.AGENDA_LIST_CHANGED);
        }

        public List<Agenda> getAgendas(){
            return agendas;
        }

        private boolean editMode = false;

        public boolean isEditMode() {
            return editMode;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            notifyChange(BaseModel.ChangeEvent.EDIT_MODE_CHANGED);
        }

        /**
         * Returned as the live map, so callers that change it change this model.
         */
        private HashMap<String, String> strLabel = new HashMap<>();

        public HashMap<String, String> getStrLabel() {
            return strLabel;
        }

        public void setStrLabel(HashMap<String, String> str_label) {this.strLabel = str_label;}

        public ArrayList<SideMenuItem> getSideMenuItems() {
            return sideMenuItems;
        }

        public void setSideMenuItems(ArrayList<SideMenuItem> side_menu_items) {
            this.sideMenuItems = side_menu_items;
        }

        private ArrayList<SideMenuItem> sideMenuItems = new ArrayList<>();

    }
