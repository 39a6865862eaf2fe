/*
 * Passes shorts through unchanged; decoding accepts -32768 to 32767 and throws
 * NumberFormatException otherwise.
 */
package com.plugin.object.sql.converter;

public class ShortConverter implements Converter {
    @Override
    public Object encodeObject(Object object) throws Exception {
        return object;
    }

    @Override
    public Object decode(String object) throws Exception {
        return Short.parseShort(object);
    }
}
