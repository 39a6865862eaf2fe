package com.plugin.object.sql.converter;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Null is stored as the text "null" and read back as null. Other values use the pattern yyyy-MM-dd
 * HH:mm:ss in the default locale, and encode and decode must keep the same pattern.
 */
public class JavaDateConverter implements Converter {
    @Override
    public Object encodeObject(Object object) throws Exception {
        if(object==null){
            return "null";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(object);
    }

    @Override
    public Object decode(String object) throws Exception {
        if(TextUtils.equals("null",object)){
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = sdf.parse(object);
        return date;
    }
}
