/*
 * Hands out one Converter per Java type, keyed by Class.getName(). The static block registers one
 * shared instance for each primitive and wrapper pair, plus converters for java.util.Date,
 * java.sql.Date and String. Any other class gets a JavaBeanConverter built on its first request
 * and cached, so later requests for that name return the same instance.
 */
package com.plugin.object.sql.converter;

import android.support.v4.util.ArrayMap;

import java.util.Date;
import java.util.Map;

public class ConverterFactory {
    private static Map<String,Converter> converterMap = new ArrayMap<>();
    static {
        BooleanConverter booleanConverter = new BooleanConverter();
        converterMap.put(boolean.class.getName(),booleanConverter);
        converterMap.put(Boolean.class.getName(),booleanConverter);


        DoubleConverter doubleConverter = new DoubleConverter();
        converterMap.put(double.class.getName(),doubleConverter);
        converterMap.put(Double.class.getName(),doubleConverter);

        FloatConverter floatConverter = new FloatConverter();
        converterMap.put(float.class.getName(),floatConverter);
        converterMap.put(Float.class.getName(),floatConverter);

        IntegerConverter integerConverter = new IntegerConverter();
        converterMap.put(int.class.getName(),integerConverter);
        converterMap.put(Integer.class.getName(),integerConverter);

        ByteConverter byteConverter = new ByteConverter();
        converterMap.put(byte.class.getName(),byteConverter);
        converterMap.put(Byte.class.getName(),byteConverter);

        ShortConverter shortConverter = new ShortConverter();
        converterMap.put(short.class.getName(),shortConverter);
        converterMap.put(Short.class.getName(),shortConverter);


        LongConverter longConverter = new LongConverter();
        converterMap.put(long.class.getName(),longConverter);
        converterMap.put(Long.class.getName(),longConverter);

        JavaDateConverter javaDateConverter = new JavaDateConverter();
        converterMap.put(Date.class.getName(),javaDateConverter);

        SqlDateConverter sqlDateConverter = new SqlDateConverter();
        converterMap.put(java.sql.Date.class.getName(),sqlDateConverter);

        StringConverter stringConverter = new StringConverter();
        converterMap.put(String.class.getName(),stringConverter);
    }

    /**
     * Synchronized, so the lookup and the insert of a new converter happen as one step. Lookup is
     * by exact name, so int.class gets the IntegerConverter, while java.sql.Timestamp, a subclass
     * of java.util.Date, gets its own JavaBeanConverter. A null cls throws.
     */
    public static synchronized Converter getConverter(Class<?> cls){
        Converter converter = converterMap.get(cls.getName());
        if(converter==null){
            converter = new JavaBeanConverter(cls);
            converterMap.put(cls.getName(),converter);
        }
        return converter;
    }

}
