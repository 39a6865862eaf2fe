/*
 * Passes bytes through unchanged; decoding accepts -128 to 127 and throws NumberFormatException
 * otherwise.
 */
package com.plugin.object.sql.converter;

public class ByteConverter implements Converter {
    @Override
    public Object encodeObject(Object object) throws Exception {
        return object;
    }

    @Override
    public Object decode(String object) throws Exception {
        return Byte.parseByte(object);
    }
}
