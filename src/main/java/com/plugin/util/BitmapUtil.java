/*
 * Decodes content from a Uri with a size cap. It does one pass that reads only the image size,
 * then a subsampled decode, then an exact scale-down if needed. Both passes open the Uri again
 * through decode, because a read consumes the stream.
 */
package com.plugin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BitmapUtil {

    /**
     * Decodes the image behind uri so that its longer edge is at most maxEdge pixels: first with a
     * power-of-two sample size, then scaled down exactly. Returns null when it cannot be read.
     */
    public static Bitmap compressBitmapByMaxEdge(Context context, Uri uri, int maxEdge) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        int edge = Math.max(options.outWidth, options.outHeight);
        // An unreadable source leaves outWidth and outHeight at zero or below, so the method stops
        // before the second pass.
        if (edge <= 0) return null;
        int sample = 1;
        // Doubles the sample size only while the result would still reach maxEdge. For a 4000 px
        // edge and maxEdge 1080: 4000/2 = 2000 passes, 4000/4 = 1000 stops, so the sample is 2,
        // the decoded edge is about 2000, and the scale below is 0.54.
        while (edge / (sample * 2) >= maxEdge) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null) return null;
        edge = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (edge > maxEdge) {
            float scale = (float) maxEdge / edge;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object, so the source is recycled only when a
            // new bitmap was made.
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtils.closeIn(in);
        }
    }
}
