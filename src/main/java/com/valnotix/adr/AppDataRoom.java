package com.valnotix.adr;

import android.app.Application;

import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.util.PreferencesHelper;

/**
 * The application: callers reach it as the app's Context through getInstance().
 */
public class AppDataRoom extends Application {
    private static AppDataRoom instance;

    public static AppDataRoom getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Services (e.g. FirebaseMessagingService.onNewToken) can run before any activity opens the database.
        DatabaseManager.init(this);
        // Counts launches; HomeActivity picks the theme image for this launch with it.
        PreferencesHelper.SaveIntegerPreference("launchCount", PreferencesHelper.GetIntegerPreference("launchCount", 0) + 1);
    }
}
