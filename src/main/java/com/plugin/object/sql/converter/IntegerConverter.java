/*
 * Passes ints through unchanged; decoding uses Integer.parseInt, which throws
 * NumberFormatException on empty or non-numeric text.
 */
package com.plugin.object.sql.converter;

public class IntegerConverter implements Converter {
    @Override
    public Object encodeObject(Object object) throws Exception {
        return object;
    }

    @Override
    public Object decode(String string) throws Exception {
        return Integer.parseInt(string);
    }
}
