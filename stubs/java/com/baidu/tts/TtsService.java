/*
 * Each start posts one ongoing notification titled with the intent's book_name and author extras,
 * whose three actions broadcast pause, resume and stop to this app's package alone; destroying the
 * service cancels it.
 */
package com.baidu.tts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.tormevex.tbook.online.BookConfig;

/**
 * Stand-in for the speech SDK's listening service: a started service that shows a notification
 * with the book's name and author and pause, resume and stop actions, which send the reader's
 * ACTION_TTS_PAUSE, ACTION_TTS_RESUME and ACTION_TTS_STOP broadcasts.
 */
public class TtsService extends Service {
    private static final String CHANNEL_ID = "tts";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String bookName = null;
        String author = null;
        if (intent != null) {
            bookName = intent.getStringExtra("book_name");
            author = intent.getStringExtra("author");
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "听书",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(bookName)
                .setContentText(author)
                .setOngoing(true)
                .addAction(android.R.drawable.ic_media_pause, "暂停", broadcast(0, BookConfig.ACTION_TTS_PAUSE))
                .addAction(android.R.drawable.ic_media_play, "继续", broadcast(1, BookConfig.ACTION_TTS_RESUME))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "停止", broadcast(2, BookConfig.ACTION_TTS_STOP));
        manager.notify(NOTIFICATION_ID, builder.build());
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    private PendingIntent broadcast(int requestCode, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(this, requestCode, intent, flags);
    }
}
