/*
 * Reports crashes to the crash-reporting library without asking the user. When new crashes are
 * found, they are sent right away with the activity name as the user description, and a successful
 * send clears the crash records stored locally. The description is built from those stored
 * records, and automatic upload is turned off.
 */
package com.valnotix.adr.util;

import android.content.Context;
import android.util.Log;

import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Crash;

import java.lang.ref.WeakReference;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.objects.CrashManagerUserInput;
import net.hockeyapp.android.objects.CrashMetaData;

public class CrashManagerHandler extends CrashManagerListener
{
    public final String TAG = "docsapp";
    public Context context;
    public String description = "";
    public String activity_name = "";

    public CrashManagerHandler(Context context, String activity)
    {
        this.context = context;
        this.activity_name = activity;
    }

    @Override
    public void onNewCrashesFound()
    {
        CrashMetaData userData = new CrashMetaData();
        userData.setUserEmail("support@docsapp.example");
        userData.setUserID("undefined1");
        userData.setUserDescription(this.activity_name);

        // The send option submits the reports without showing a dialog, and the returned flag
        // decides whether the stored crashes are cleared.
        boolean result =  CrashManager.handleUserInput(CrashManagerUserInput.CrashManagerUserInputSend, userData, null, new WeakReference<Context>(this.context), false);

        Log.i(TAG, "LTY sent: " + result);
        if(result == true && DatabaseManager.getInstance() != null)
            DatabaseManager.getInstance().clearCrashes();
    }

    @Override
    public String getDescription()
    {
        List<Crash> crashes = DatabaseManager.getInstance().getCrashes();

        // Appends each stored crash's description, one per line, to whatever the field already
        // holds.
        for(Crash crash : crashes)
           this.description += crash.getDescription() + "\n";

        // When no text was gathered, the library's default description is used.
        if(this.description.length() == 0)
           this.description = super.getDescription();

        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    @Override
    public boolean shouldAutoUploadCrashes()
    {
        return false;
    }
}
