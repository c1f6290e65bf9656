/*
 * Shows upload progress in a single foreground notification that bound clients update. onCreate
 * creates the low-importance channel on API 26+, builds one shared NotificationCompat.Builder and
 * calls startForeground with it. Clients bind, get the instance through LocalBinder.getService,
 * then call updateProgress as work advances and completeNotification at the end. Both methods
 * change the same builder and re-post it under the same id, so each call replaces the shown
 * notification. The lateinit fields are set in onCreate, which the system runs before onBind
 * returns the binder.
 */
package ir.alvevia.app.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

class UploadService : Service() {
    private val binder = LocalBinder()
    private lateinit var notificationManager: NotificationManagerCompat
    private val channelId = "upload_channel"
    /**
     * The same id is used by startForeground and by every notify, so updates replace this
     * notification instead of adding new ones.
     */
    private val notificationId = 1

    private lateinit var notificationBuilder: NotificationCompat.Builder

    override fun onCreate() {
        super.onCreate()

        Log.d("updating ","service started");
        // Create the notification channel (for API >= 26)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "Upload Progress",
                NotificationManager.IMPORTANCE_LOW
            )
            // This local platform manager shadows the NotificationManagerCompat field, which is
            // assigned further down.
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
        }

        // Create the initial notification
        notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setContentTitle("Uploading File")
            .setContentText("Upload in progress")
            .setSmallIcon(android.R.drawable.ic_menu_upload)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)  // Keeps the notification from being dismissed until the upload completes
            .setProgress(100, 0, false)  // Initial progress

        // updateProgress and completeNotification use this field, so it must be set before a
        // client reaches them.
        notificationManager = NotificationManagerCompat.from(this)

        // Start the foreground service
        startForeground(notificationId, notificationBuilder.build())
    }

    override fun onBind(intent: Intent?): IBinder? {
        Log.d("updating ","service bound");
        return binder
    }

    inner class LocalBinder : Binder() {
        fun getService(): UploadService = this@UploadService
    }

    // Method to update the progress
    fun updateProgress(progress: Int) {
        Log.d("updating ","service calling update");
        // The maximum is fixed at 100, so progress is a percentage: passing 45 fills the bar to 45
        // of 100.
        notificationBuilder.setProgress(100, progress, false)

        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    // Method to complete the notification
    fun completeNotification() {
        // The builder is changed in place, so a later updateProgress would bring the bar back, but
        // the notification would stay dismissible.
        notificationBuilder
            .setContentText("بارگذاری تکمیل شد")
            .setProgress(0, 0, false)
            .setOngoing(false)  // Allow the user to dismiss the notification

        notificationManager.notify(notificationId, notificationBuilder.build())
    }


}
