/*
 * Passes booleans through unchanged; decoding yields true only for the text true, in any case, and
 * false otherwise.
 */
package com.plugin.object.sql.converter;

public class BooleanConverter implements Converter {
    @Override
    public Object encodeObject(Object object) throws Exception {
        return object;
    }

    @Override
    public Object decode(String object) throws Exception {
        return Boolean.parseBoolean(object);
    }
}
