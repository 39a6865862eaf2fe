/*
 * Reads typed values from the current row of a Cursor by column name and converts objects, lists
 * and dates to and from the text stored in columns. Every read swallows failures and returns a
 * fallback, and objects and lists are kept as JSON through JsonHelp, so writing null as an empty
 * string and reading it back gives null again.
 */
package com.meltavio.freelance.dao.base;

import android.database.Cursor;
import android.text.TextUtils;

import com.plugin.object.JsonHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CursorUtils {

    /**
     * One formatter, pattern yyyy-MM-dd HH:mm:ss in the default locale, is shared by dateValue and
     * dateToString, so a formatted date parses back to the same second.
     */
    private static final SimpleDateFormat sdf;

    static {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static boolean booleanValue(Cursor cursor, String columnName) {
        boolean flag = false;
        try {
            // getColumnIndex gives -1 for an unknown column; if the read then throws, the
            // exception is printed and false is returned, as the other readers do with their own
            // fallback.
            int index = cursor.getColumnIndex(columnName);
            flag = cursor.getInt(index) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static String stringValue(Cursor cursor, String columnName) {
        // The empty string is returned only when the lookup or read throws; otherwise whatever
        // getString gives is passed through unchanged.
        String string = "";
        try {
            int index = cursor.getColumnIndex(columnName);
            string = cursor.getString(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return string;
    }

    public static double floatValue(Cursor cursor, String columnName) {
        double i = 0;
        try {
            int index = cursor.getColumnIndex(columnName);
            // The float read is widened to double; the method name follows the cursor call, not
            // the return type.
            i = cursor.getFloat(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public static double doubleValue(Cursor cursor, String columnName) {
        double i = 0;
        try {
            int index = cursor.getColumnIndex(columnName);
            i = cursor.getDouble(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return i;
    }

    public static long longValue(Cursor cursor, String columnName) {
        long i = 0;
        try {
            int index = cursor.getColumnIndex(columnName);
            i = cursor.getLong(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return i;
    }

    public static int intValue(Cursor cursor, String columnName) {
        int i = 0;
        try {
            int index = cursor.getColumnIndex(columnName);
            i = cursor.getInt(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return i;
    }

    public static short shortValue(Cursor cursor, String columnName) {
        short i = 0;
        try {
            int index = cursor.getColumnIndex(columnName);
            i = (short) cursor.getInt(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return i;
    }

    public static <T> ArrayList<T> arrayValue(Cursor cursor, String columnName,
                                              JsonHelp.TYPE<ArrayList<T>> type) {
        String arrayString = stringValue(cursor, columnName);
        // An empty or null string gives null rather than an empty list.
        if (!TextUtils.isEmpty(arrayString)) {
            return JsonHelp.decode(arrayString, type.getType());
        }
        return null;
    }

    public static Date dateValue(Cursor cursor, String columnName) {
        Date date;
        try {
            int index = cursor.getColumnIndex(columnName);
            String datestring = cursor.getString(index);
            date = sdf.parse(datestring);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null or malformed string, yields the current time instead
            // of null.
            date = new Date();
        }
        return date;
    }

    public static <T> T javaBeanValue(Cursor cursor, String columnName,
                                      Class<T> claxx) {
        String string = stringValue(cursor, columnName);
        if (!TextUtils.isEmpty(string)) {
            return JsonHelp.decode(string, claxx);
        }
        return null;
    }

    public static String dateToString(Date date) {
        return sdf.format(date);
    }

    public static String arrayToString(ArrayList<?> array) {
        return array == null ? "" : JsonHelp.encode(array);
    }

    public static String javaBeanToString(Object object) {
        return object == null ? "" : JsonHelp.encode(object);
    }
}
