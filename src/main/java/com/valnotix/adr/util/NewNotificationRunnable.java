/*
 * Runs the optional completion callback and then sends a local "new-notification" broadcast
 * through LocalBroadcastManager, using the helper's activity as context; the callback always runs
 * before the broadcast.
 */
package com.valnotix.adr.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

class NewNotificationRunnable implements Runnable {
    final SingletonSyncHelper helper;
    final NotificationComplete completionBlock;

    @Override
    public void run() {

        // update UI
        if (completionBlock != null) {
            completionBlock.done();
        }

        Intent intent = new Intent("new-notification");
        // helper.activity has to be non-null, since LocalBroadcastManager needs a context to
        // resolve its instance.
        LocalBroadcastManager.getInstance(helper.activity).sendBroadcast(intent);
    }

    NewNotificationRunnable(SingletonSyncHelper helper, NotificationComplete completionBlock) {
        this.helper = helper;
        this.completionBlock = completionBlock;
    }
}
