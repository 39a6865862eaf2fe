/*
 * Pairs encoding a field value for storage with decoding its stored text back.
 */
package com.plugin.object.sql.converter;

/**
 * object  字符串转化为其他类型互转
 */
public interface Converter {
    Object encodeObject(Object object) throws Exception;
    Object decode(String object) throws Exception;
}
