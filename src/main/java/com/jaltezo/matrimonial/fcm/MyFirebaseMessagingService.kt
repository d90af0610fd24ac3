/*
 * Receives Firebase Cloud Messaging messages, logs them, and shows each one as a system
 * notification that opens SplashScreen when tapped. onMessageReceived hands the message to
 * sendNotification, which builds the notification. The title and body come from the notification
 * payload when the message has one, and otherwise from the "title" and "message" data keys. On API
 * 26 and higher it registers the "one_vasavi" channel before posting.
 */
package com.jaltezo.matrimonial.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.jaltezo.matrimonial.R
import com.jaltezo.matrimonial.SplashScreen

class MyFirebaseMessagingService: FirebaseMessagingService() {

    val TAG = "Service"


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
       super.onMessageReceived(remoteMessage)

        Log.d("Firebase","From: " + remoteMessage.from)
        Log.d("Firebase", "message: " + remoteMessage.data )
        Log.d("Firebase", "body: " + remoteMessage.notification?.body )

        sendNotification(remoteMessage)

    }

    fun sendNotification(remoteMessage: RemoteMessage){

        val channelId="one_vasavi"
        var notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
        val intent = Intent(applicationContext, SplashScreen::class.java)
        // FLAG_IMMUTABLE is only available from API 23, so older versions pass no flags. Request
        // code 0 with the same intent means every notification opens the same SplashScreen target.
        val pendingIntent = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        }else
        {
            PendingIntent.getActivity(this, 0, intent, 0)
        }
        var messageBody: String? = null
        // If a notification block is present, its body is used even when that body is null. The
        // data map is read only when the block is missing entirely. For example, a message with a
        // notification title but no body shows null text, not data["message"].
        if (remoteMessage.notification!= null){
            messageBody = remoteMessage.notification?.body
        }else{
            messageBody = remoteMessage.data["message"]
        }
        var messageTitle: String? = null
        if (remoteMessage.notification!= null){
            messageTitle = remoteMessage.notification?.title
        }else{
            messageTitle = remoteMessage.data["title"]
        }

        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setSmallIcon(R.drawable.jaltezo_logo)
        notificationBuilder.setContentTitle(messageTitle)
        notificationBuilder.setContentText(messageBody)
        notificationBuilder.priority = NotificationCompat.PRIORITY_MAX
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
       // Creating a channel with an id that already exists does not add a second channel, so
       // repeating this on every message does not pile up channels.
       if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
           val channel = NotificationChannel(channelId, "This is for one vasavi channel", NotificationManager.IMPORTANCE_HIGH)
           notificationManager.createNotificationChannel(channel)
           notificationBuilder.setChannelId(channelId)
       }
        // Every notification uses the fixed id 0, so each new message replaces the one already
        // shown instead of stacking beside it.
        notificationManager.notify(0,notificationBuilder.build())
    }

}
