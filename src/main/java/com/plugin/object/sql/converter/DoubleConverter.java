/*
 * Passes doubles through unchanged; decoding uses Double.parseDouble, which throws on null or
 * unparseable text.
 */
package com.plugin.object.sql.converter;

public class DoubleConverter implements Converter {
    @Override
    public Object encodeObject(Object object) throws Exception {
        return object;
    }

    @Override
    public Object decode(String object) throws Exception {
        return Double.parseDouble(object);
    }
}
