/*
 * Shared base for push handlers that posts a vibrating, auto-cancelling notification. The
 * notification carries the given title and uses the text as ticker, content and expandable big
 * text. Both notify overloads build the same notification and post it under a tag and an id. They
 * differ only in what a tap opens: the first always opens WelcomeActivity, and the second opens
 * the intent the caller supplies.
 */
package com.meltavio.freelance.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.meltavio.freelance.R;
import com.meltavio.freelance.ui.WelcomeActivity;

abstract class AbsNotificationWork implements NotificationWork {

    protected void notify(Context context, String title, String text, String tag, long id){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setTicker(text);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentText(text);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setAutoCancel(true);
        // A tap opens WelcomeActivity in a new task; with request code 0 and no flags, repeated
        // calls resolve to one matching PendingIntent.
        Intent intent = new Intent();
        intent.setClass(context, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the low 32 bits of the long id, and a post with the same tag and
        // id replaces the one shown. ForemanFail and ForemanSure both use tag FOREMAN and id 0, so
        // each replaces the other's notification.
        manager.notify(tag, (int) id, notification);
    }

    protected void notify(Context context, Intent intent, String title, String text, String tag, long id){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setTicker(text);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentText(text);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setAutoCancel(true);
        // The request code is the notification id, and FLAG_CANCEL_CURRENT replaces any earlier matching
        // pending intent, so the latest call's extras are the ones delivered.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(tag, (int) id, notification);
    }
}
