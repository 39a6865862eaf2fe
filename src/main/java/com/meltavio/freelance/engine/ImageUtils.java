/*
 * Loads a drawable resource with the theme of a Context, Fragment or FragmentActivity. It sets the
 * bounds so the drawable can be drawn with no further setBounds call. Every overload catches any
 * exception and returns null instead, so callers must check for null. The last overload scales the
 * bounds by a factor.
 */
package com.meltavio.freelance.engine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;

public class ImageUtils {

    /**
     * A bad id, or a null result from ResourcesCompat that then fails at setBounds, ends in the
     * catch and returns null.
     */
    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        Drawable drawable;
        try {

            Resources resources = context.getResources();
            Resources.Theme theme = context.getTheme();
            drawable = ResourcesCompat.getDrawable(resources, id, theme);
            // The bounds are the intrinsic size, so a 24×24 drawable gets bounds (0, 0, 24, 24).
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } catch (Exception e) {
            drawable = null;
        }
        return drawable;
    }

    public static Drawable getDrawable(Fragment fragment, @DrawableRes int id) {
        Drawable drawable;
        try {

            Resources resources = fragment.getResources();
            // If the fragment is not attached, getActivity() is null and the exception is caught,
            // so the method returns null.
            Resources.Theme theme = fragment.getActivity().getTheme();
            drawable = ResourcesCompat.getDrawable(resources, id, theme);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } catch (Exception e) {
            drawable = null;
        }
        return drawable;
    }

    public static Drawable getDrawable(FragmentActivity activity, @DrawableRes int id) {
        Drawable drawable;
        try {
            Resources resources = activity.getResources();
            Resources.Theme theme = activity.getTheme();
            drawable = ResourcesCompat.getDrawable(resources, id, theme);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } catch (Exception e) {
            drawable = null;
        }
        return drawable;
    }

    /**
     * Scales both sides by fix and truncates. A 25×40 drawable with fix 0.5 gets bounds (0, 0, 12,
     * 20).
     */
    public static Drawable getDrawable(FragmentActivity activity, @DrawableRes int id, float fix) {
        Drawable drawable;
        try {
            Resources resources = activity.getResources();
            Resources.Theme theme = activity.getTheme();
            drawable = ResourcesCompat.getDrawable(resources, id, theme);
            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * fix), (int) (drawable.getIntrinsicHeight() * fix));
        } catch (Exception e) {
            drawable = null;
        }
        return drawable;
    }
}
