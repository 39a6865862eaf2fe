/*
 * Passes longs through unchanged. Decoding gives 0, boxed from the int literal, for null or empty
 * text, and uses Long.parseLong otherwise.
 */
package com.plugin.object.sql.converter;

import android.text.TextUtils;

public class LongConverter implements Converter {
    @Override
    public Object encodeObject(Object object) throws Exception {
        return object;
    }

    @Override
    public Object decode(String object) throws Exception {
        return TextUtils.isEmpty(object)? (Object) 0:Long.parseLong(object);
    }
}
