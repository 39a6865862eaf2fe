package com.meltavio.tool;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.v4.content.res.ResourcesCompat;

public class AppCompat {

    public static int getColor(Resources resources, @ColorRes int id, Resources.Theme theme) {
        return ResourcesCompat.getColor(resources, id, theme);
    }

    /**
     * Cancels a notification posted with this tag and id; the id is cast to int as when posting.
     */
    public static void cancelNotify(Context context, String tag, long id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(tag, (int) id);
    }
}
