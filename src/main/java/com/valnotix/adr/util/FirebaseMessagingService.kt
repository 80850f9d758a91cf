/*
 * Receives Firebase Cloud Messaging callbacks. A new token is stored in the session and, when
 * notifications are enabled and an account is selected, is registered through
 * ServiceHelper.PostDevice. This object is also the delegate, so the result of that call returns
 * to PostDeviceComplete. Each incoming message starts a notification fetch and then posts a system
 * notification that opens HomeActivity with the message's url extra.
 */
package com.valnotix.adr.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.RemoteMessage
import com.valnotix.adr.R
import com.valnotix.adr.activities.HomeActivity
import com.valnotix.adr.db.DatabaseManager
import com.valnotix.adr.service.ServiceHelper
import com.valnotix.adr.service.interfaces.IPostDeviceDelegate
import com.valnotix.adr.service.response.PostDeviceResponse
import java.util.Random

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService(), IPostDeviceDelegate {

    private val PRIMARY_CHANNEL = "default"
    private val TAG = "FirebaseMessagingService"

    /**
     * Receives the device post result; a null response throws, and anything other than Success ==
     * true logs the error message instead.
     */
    override fun PostDeviceComplete(response: PostDeviceResponse?, responseBody: String?) {

        if (response == null)
            throw NullPointerException()

        if (response.Success == true)
            Log.d(TAG, " response: " + response.responseMessage)

        else
            Log.d(TAG, " response: " + response.errorMessage)

    }

    /**
     * The token is saved to the session before any post, so the stored token changes even when the
     * resource flag or a missing account skips posting.
     */
    override fun onNewToken(s: String) {
        super.onNewToken(s)
        Log.i("FirebaseToken", s)
        val account = DatabaseManager.getInstance().session
        account.fcmDeviceToken = s
        DatabaseManager.getInstance().updateSession(account)

        val enableNotifications = getResources().getBoolean(R.bool.enableNotifications)

        if(enableNotifications && account.selectedAccount != null)
            ServiceHelper.PostDevice(this,this)
    }
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        sendNotification(remoteMessage)
    }

    private fun sendNotification( remoteMessage: RemoteMessage?) {

        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TOP brings an existing HomeActivity to the top and removes activities above it,
        // instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        SingletonSyncHelper.getInstance().FetchNotifications(null)

        intent.putExtra("notification","0")
        // A message without a data url puts a null extra.
        intent.putExtra("url",remoteMessage?.data?.get("url"))

        // A random request code keeps each PendingIntent distinct, so its extras are not merged
        // with earlier ones; FLAG_ONE_SHOT lets it fire once.
        val pendingIntent = PendingIntent.getActivity(this,Random().nextInt(),
            intent, PendingIntent.FLAG_ONE_SHOT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(
            RingtoneManager.TYPE_NOTIFICATION)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val mChannel = NotificationChannel(PRIMARY_CHANNEL,
            "Primary Channel", importance)

        // Configure the notification channel.
        mChannel.lightColor = Color.GREEN
        mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        // This runs on every message; creating a channel whose id already exists leaves that
        // channel's importance unchanged.
        notificationManager.createNotificationChannel(mChannel)
        val builder = NotificationCompat.Builder(this,PRIMARY_CHANNEL)
            .setSmallIcon(R.drawable.notification_icon)
            .setColor(ContextCompat.getColor(applicationContext, R.color.notificationIconColor))
            .setContentTitle(remoteMessage?.notification?.title)
            .setContentText(remoteMessage?.notification?.body)
            .setGroup(packageName)
            .setGroupSummary(true)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val summaryNotification = builder.build()

        // A random id keeps a new notification from replacing an earlier one unless the ids
        // collide.
        notificationManager.notify(Random().nextInt(),summaryNotification)
    }
}
