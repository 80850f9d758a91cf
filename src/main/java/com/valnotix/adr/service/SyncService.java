package com.valnotix.adr.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

/**
 * Only constructor takes a worker thread name. The service does no work of its own.
 */
public class SyncService extends IntentService {
    /**
     * Creates an IntentService.
     *
     * @param name Used to name the worker thread.
     */
    public SyncService(String name) {
        super(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Nothing is done with incoming intents.
    }
}
