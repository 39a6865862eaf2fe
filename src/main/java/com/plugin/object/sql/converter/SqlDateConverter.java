/*
 * Encodes null as the text null and passes any other value through. Decoding turns that text back
 * into null. Otherwise it parses the yyyy-MM-dd pattern in the default locale and wraps the
 * resulting midnight time in a java.sql.Date.
 */
package com.plugin.object.sql.converter;

import android.text.TextUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SqlDateConverter implements Converter {
    @Override
    public Object encodeObject(Object object) throws Exception {
        return object==null? "null":object;
    }

    @Override
    public Object decode(String object) throws Exception {
        if(TextUtils.equals("null",object)){
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        java.util.Date data = format.parse(object);

        return new Date(data.getTime());
    }
}
