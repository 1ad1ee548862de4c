/*
 * Null-safe conversions between boxed values, strings and primitives, each falling back to a
 * default instead of throwing. The convert methods unbox with a zero or false default unless one
 * is passed. The getModel methods keep the boxed type but replace null. The string parsers return
 * the default on empty or malformed text.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConvertVoUtil {

    public static byte convertByte(Byte b) {
        return convertByte(b, (byte) 0);
    }

    public static byte convertByte(Byte b, byte defaultVal) {
        return b != null ? b.byteValue() : defaultVal;
    }

    public static boolean convertBoolean(Boolean b) {
        return convertBoolean(b, false);
    }

    public static boolean convertBoolean(Boolean b, boolean defaultVal) {
        return b != null ? b.booleanValue() : defaultVal;
    }

    public static int convertInteger(Integer i) {
        return convertInteger(i, 0);
    }

    public static int convertInteger(Integer i, int defaultVal) {
        return i != null ? i.intValue() : defaultVal;
    }

    public static long convertLong(Long l) {
        return convertLong(l, 0);
    }

    public static long convertLong(Long l, long defaultVal) {
        return l != null ? l.longValue() : defaultVal;
    }

    public static float convertFloat(Float f) {
        return convertFloat(f, 0);
    }

    public static float convertFloat(Float f, float defaultVal) {
        return f != null ? f.floatValue() : defaultVal;
    }

    public static double convertDouble(Double d) {
        return convertDouble(d, 0);
    }

    public static double convertDouble(Double d, double defaultVal) {
        return d != null ? d.doubleValue() : defaultVal;
    }

    /**
     * Null becomes 0L; any non-null value is returned as the same boxed object.
     */
    public static Long getModelLong(Long timeInMillis) {
        if (timeInMillis == null) {
            return 0L;
        }
        return timeInMillis;
    }

    public static Boolean getModelBoolean(Boolean modelBoolean) {
        if (modelBoolean == null) {
            return false;
        }
        return modelBoolean;
    }

    public static Boolean getModelBoolean(Boolean modelBoolean, boolean defValue) {
        if (modelBoolean == null) {
            return defValue;
        }
        return modelBoolean;
    }

    public static Integer getModelInteger(Integer modelInt) {
        if (modelInt == null) {
            return 0;
        }
        return modelInt;
    }

    public static long toLong(String str) {
        return toLong(str, 0);
    }

    /**
     * Null or empty text keeps def without parsing. Text that parseLong rejects, such as "12a" or
     * a value beyond long range, prints the exception and also keeps def. Example: toLong("42", 7)
     * gives 42 and toLong("", 7) gives 7.
     */
    public static long toLong(String str, long def) {
        long result = def;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Long.parseLong(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same flow as toLong, but parseInt also rejects values past int range, so toInt("3000000000",
     * -1) returns -1.
     */
    public static int toInt(String str, int def) {
        int result = def;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Unlike toLong and toInt, failures here are swallowed silently and the fallback is fixed at
     * 0.0. Null and empty text never reach parseDouble.
     */
    public static double toDouble(String str) {
        double d = 0d;
        if (!TextUtils.isEmpty(str)) {
            try {
                d = Double.parseDouble(str);
            } catch (NumberFormatException e) {
                //do nothing
            }

        }
        return d;
    }

    public static int toInteger(String str) {
        return toInt(str, 0);
    }

    public static boolean isInteger(String input){
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        // Accepts one or more digits 0 to 9 spanning the whole input, so "007" is true while "-5",
        // "+5" and "1.0" are false. Range is not checked, so a twenty-digit string passes even
        // though toInt would fall back on it.
        Matcher mer = Pattern.compile("^[0-9]+$").matcher(input);  
        return mer.find();  
    }

    public static String objectToString(Object object, String defaultValue) {
        if (object == null) {
            return defaultValue;
        }
        return String.valueOf(object);
    }

    public static boolean objectToBoolean(Object object, boolean defaultValue) {
        boolean result = defaultValue;
        if (object != null) {
            // A non-null object is read through its string form, and parseBoolean is true only for
            // "true" in any case. So Boolean.TRUE gives true, but the number 1 or the string "yes"
            // gives false even when defaultValue is true.
            result = Boolean.parseBoolean(objectToString(object, ""));
        }
        return result;
    }
}
