package com.meltavio.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Decodes the whole image behind the uri, or returns null when it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Writes the bitmap to file as PNG, replacing its content.
     */
    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("compress fail: " + file);
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Cuts the largest centred circle out of src. The result is drawn into reuse when it is given
     * (cleared first, and expected to be square), else into a new ARGB_8888 bitmap of the shorter
     * side.
     */
    public static Bitmap transCircleBitmap(Bitmap reuse, Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap result = reuse;
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } else {
            result.eraseColor(Color.TRANSPARENT);
        }
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        float scale = (float) result.getWidth() / size;
        matrix.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        matrix.postScale(scale, scale);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float r = result.getWidth() / 2f;
        new Canvas(result).drawCircle(r, r, r, paint);
        return result;
    }
}
