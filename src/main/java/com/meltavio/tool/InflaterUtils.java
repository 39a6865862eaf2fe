/*
 * Shortcuts for inflating layout resources with or without a parent.
 */
package com.meltavio.tool;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class InflaterUtils {

    /**
     * With no parent, the layout_ attributes on the layout's root are not applied.
     */
    public  static View inflate(@NonNull Context context,@LayoutRes int id){
        return View.inflate(context,id,null);
    }

    /**
     * The parent supplies the layout params, but the view is not attached; the caller must add it.
     */
    public static View inflate(@NonNull ViewGroup viewGroup,@LayoutRes int id){
        LayoutInflater inflater=LayoutInflater.from(viewGroup.getContext());
        return inflater.inflate(id,viewGroup,false);
    }



}
