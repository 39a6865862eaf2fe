/*
 * Stores objects as JSON through JsonHelp, using the class given at construction. Null is written
 * as the text null, and exactly that text reads back as null.
 */
package com.plugin.object.sql.converter;

import android.text.TextUtils;

import com.plugin.object.JsonHelp;

public class JavaBeanConverter implements Converter {

    Class<?> cls;

    public JavaBeanConverter(Class<?> cls){
        this.cls =cls;
    }

    @Override
    public Object encodeObject(Object object) throws Exception {
        return object==null? "null":JsonHelp.encode(object);
    }

    @Override
    public Object decode(String object) throws Exception {
        return TextUtils.equals("null",object)?null:JsonHelp.decode(object,cls);
    }
}
