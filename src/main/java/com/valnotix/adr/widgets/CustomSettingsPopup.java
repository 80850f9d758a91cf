/*
 * Builds and shows, as soon as it is constructed, a centered settings popup with the app version,
 * account ID, email, media count, connection status, an optional developer-mode switch, a
 * repair-files button and a close button. The constructor stores its arguments and calls
 * initializePopup, which inflates, fills, wires and shows the window. resize dismisses the current
 * window and runs the same build with the new size. The developer-mode choice is kept in the
 * boolean preference "preferencesDeveloperMode".
 */
package com.valnotix.adr.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.valnotix.adr.R;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.util.PreferencesHelper;
import com.valnotix.adr.util.SingletonSyncHelper;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.views.ButtonWithFont;
import com.valnotix.adr.views.TextViewWithFont;

public class CustomSettingsPopup {

	private Activity activity = null;
	private AlertDialog alertDialog = null;
	private View view;
	private PopupWindow mPopupWindow;
	private int width;
	private int height;
    private String version;
    private Account account;
    private String email;
    private Integer accountID;
	private long mediaCount;
	
	private DialogInterface.OnClickListener onClickListener;

	/**
	 * The popup is shown inside this constructor, so the anchor view must already be attached to a
	 * window.
	 */
	public CustomSettingsPopup(Activity activity, View view, int width, int height, String version, Account account, String email, Integer accountID, long mediaCount) {
		this.activity = activity;
		this.view = view;
		this.width = width;
		this.height = height;
        this.version = version;
        this.account = account;
        this.email = email;
        this.accountID = accountID;
	    this.mediaCount = mediaCount;
		initializePopup();
	}

	/**
	 * Each call builds and shows a new PopupWindow and replaces mPopupWindow; resize dismisses the
	 * old one first.
	 */
	public void initializePopup() {

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

		// Inflate the custom layout/view
		View customView = inflater.inflate(R.layout.settings_about, null);

		mPopupWindow = new PopupWindow(customView, width, height);
		// Touches outside do not dismiss it, so it closes only through the close button or resize.
		mPopupWindow.setOutsideTouchable(false);
		// Set an elevation value for popup window (requires API level 21)
		if (Build.VERSION.SDK_INT >= 21) {
			mPopupWindow.setElevation(5.0f);
		}

		((TextViewWithFont)customView.findViewById(R.id.tvAppVersionValue)).setText(version);

        ((TextViewWithFont)customView.findViewById(R.id.tvAccountIDValue)).setText(String.valueOf(accountID));
        ((TextViewWithFont)customView.findViewById(R.id.tvEmailValue)).setText(email);
        ((TextViewWithFont)customView.findViewById(R.id.tvMediaCountValue)).setText(String.valueOf(mediaCount));

		TextViewWithFont tvAPI = (TextViewWithFont)customView.findViewById(R.id.tvAPIStatusValue);
		// The status is read once when the popup is built and is not updated while it is showing.
		if(Utility.isConnected(activity)) {
			tvAPI.setText(activity.getResources().getString(R.string.api_connected));
		} else {
			tvAPI.setText(activity.getResources().getString(R.string.api_disconnected));
		}

		// The developer-mode row is made visible only when the activateDeveloperMode resource is
		// true.
		if(activity.getResources().getBoolean(R.bool.activateDeveloperMode)) {
			((RelativeLayout) customView.findViewById(R.id.developerMode)).setVisibility(View.VISIBLE);
			final Switch swEnableDeveloperMode = (Switch)customView.findViewById(R.id.switchDeveloperMode);
			if(swEnableDeveloperMode != null) {
				swEnableDeveloperMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
						// After saving, the switch is set again from the stored value (default
						// false) so it shows what was actually saved.
						PreferencesHelper.SaveBooleanPreference("preferencesDeveloperMode", isChecked);
						swEnableDeveloperMode.setChecked(PreferencesHelper.GetBooleanPreference("preferencesDeveloperMode", false));
					}
				});

				swEnableDeveloperMode.setChecked(PreferencesHelper.GetBooleanPreference("preferencesDeveloperMode", false));
			}
		}


		((ButtonWithFont) customView.findViewById(R.id.repairFiles)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View contentView) {
				// Repair starts only when no sync is running; otherwise the user is asked to wait.
				if(!SingletonSyncHelper.isSyncInProgress()) {
					Utility.repairMediaFiles();
					Toast.makeText(activity, "Reparing media files", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(activity, "Please wait for update to finish", Toast.LENGTH_LONG).show();					
				}
			}
		});


		((ButtonWithFont) customView.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View contentView) {
				mPopupWindow.dismiss();
			}
		});

		showPopup();
	}

	private void showPopup() {
		// Show the popup centered over the parent view
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Rebuilds all content at the new size, and the popup reads connection status and preferences
	 * again.
	 */
	public void resize(int width, int height) {
		mPopupWindow.dismiss();
		this.width = width;
		this.height = height;
		initializePopup();
	}
	
	public boolean isShowing() {
		// Returns false before any popup has been created.
		if (mPopupWindow != null) {
			return mPopupWindow.isShowing();
		} 
		
		return false;
	}

}
