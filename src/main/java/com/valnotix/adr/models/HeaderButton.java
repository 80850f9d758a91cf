/*
 * Pairs a header button's title with its click listener, both fixed at construction, plus a
 * selected flag that starts false and can be set afterwards.
 */
package com.valnotix.adr.models;

import android.view.View;

public class HeaderButton {


    private String buttonTitle;
    private View.OnClickListener listener;
    private boolean selected;

    public HeaderButton(String name, View.OnClickListener listener){
        buttonTitle = name;
        this.listener=listener;


    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setSelected(boolean value){this.selected = value;}

    public boolean getSelected(){return this.selected;}

   }
