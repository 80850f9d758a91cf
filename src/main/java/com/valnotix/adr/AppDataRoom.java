package com.valnotix.adr;

import android.app.Application;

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
    }
}
