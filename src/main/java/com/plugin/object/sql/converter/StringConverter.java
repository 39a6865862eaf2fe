/*
 * Identity conversion both ways, so stored text, null included, is returned as read.
 */
package com.plugin.object.sql.converter;

public class StringConverter implements Converter {
    @Override
    public Object encodeObject(Object object) throws Exception {
        return object;
    }

    @Override
    public Object decode(String object) throws Exception {
        return object;
    }
}
