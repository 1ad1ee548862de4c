/*
 * Builds tracking parameter maps of URL-encoded UTF-8 strings from either a Bundle or a String
 * map. It also joins dotted spm identifiers from a page spm string plus C and D segments, and
 * checks event id fields outside release mode. On the Bundle path each value is turned into text
 * by convertObjectToString and then encoded by convertToUTF8. On the map path encoding happens
 * only when asked for. getSpmABCDWithSpmCD takes its first three segments from getSpmABCWithSpmC,
 * and invalid input is logged only outside release mode, giving empty strings, null or the input
 * map.
 */
package com.alibaba.doraemon.impl.statistics.ut;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.performance.DDStringBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserTrackUtils {

    /**
     * isArgsInvalid checks this key first and consults EVENT_ID only when this key is absent.
     */
    private static final String  FIELD_EVENT_ID = "_field_event_id";
    private static final String EVENT_ID = "EVENTID";
    private static final String TAG = "UserTrackUtils";

    /**
     * 转成UTF-8编码的Map
     */
    public static Map<String, String> convertToUrlEncodedMap(final Bundle bundle) {
        // Stays null for a null or empty Bundle, and is reset to null if any exception escapes the
        // loop, so callers must handle a null result.
        Map<String, String> map = null;
        try {
            if (bundle != null && bundle.size() > 0) {
                if (bundle.keySet() != null) {
                    Iterator<String> iter = bundle.keySet().iterator();
                    map = new HashMap<String, String>();
                    while (iter.hasNext()) {
                        String key;
                        try {
                            // A key that cannot be read is skipped, so one bad key does not abort
                            // the whole conversion.
                            key = iter.next();
                        } catch (Throwable e) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(key)) {
                            if (bundle.get(key) != null) {
                                // The "ut-map" key is never copied into the result.
                                if (!key.equals("ut-map")) {
                                    String value = convertObjectToString(bundle.get(key));
                                    value = convertToUTF8(value);
                                    // Values that end up empty after conversion, such as an empty
                                    // String, are dropped.
                                    if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                        map.put(key, value);
                                    }
                                }
                            }else{
                                // Keys whose value is null are kept with a two-space placeholder
                                // instead of being dropped.
                                map.put(key,"  ");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            //ignore check
            map = null;
        }
        return map;
    }

    /**
     * 默认的url encode的map
     */
    public static Map<String, String> convertToUrlEncodedMap(final Map<String, String> arg) {
        return convertToUrlEncodedMap(true, arg);
    }

    /**
     * 是否要做UTF-8编码
     */
    public static Map<String, String> convertToUrlEncodedMap(boolean needEncode, final Map<String, String> arg) {
        // For null or empty input, or when an exception is thrown while copying, the caller's own
        // map is returned unchanged rather than a new map.
        Map<String, String> ret = arg;
        try {
            if (arg != null && arg.size() > 0) {
                Iterator<String> iter = arg.keySet().iterator();
                Map<String, String> newMap = new HashMap<String, String>();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Empty or null keys are dropped, but values are copied even when null or
                    // empty; with encoding on, those become "".
                    if (!TextUtils.isEmpty(key)) {
                        String value;
                        if (needEncode) {
                            value = convertToUTF8(arg.get(key));
                        }else{
                            value = arg.get(key);
                        }
                        newMap.put(key, value);
                    }
                }
                ret = newMap;
            }
        } catch (Exception e) {
            //ignore check
        }
        return ret;
    }

    /**
     * UTF-8编码
     */
    public static String convertToUTF8(final String arg) {
        // Null or empty input gives "" rather than null. Encoding follows form rules, so "a b&c"
        // becomes "a+b%26c".
        String encodeValue = "";
        if (TextUtils.isEmpty(arg)) {
            return encodeValue;
        }
        try {

            encodeValue = URLEncoder.encode(arg, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            //ignore check
            encodeValue = arg;
        }
        return encodeValue;
    }

    /**
     * 转string
     */
    public static String convertObjectToString(Object value) {
        // Boxed numbers, booleans and characters are appended to the empty string to get their
        // text form, so Integer 42 gives "42". Other types use toString, and null gives "".
        String tmp = "";
        if (value == null) {
            tmp = "";
        } else if (value instanceof String) {
            tmp = ((String)value).toString();
        } else if (value instanceof Integer) {
            tmp += (Integer)value;
        } else if (value instanceof Long) {
            tmp += (Long)value;
        } else if (value instanceof Double) {
            tmp += (Double)value;
        } else if (value instanceof Float) {
            tmp += (Float)value;
        } else if (value instanceof Short) {
            tmp += (Short)value;
        } else if (value instanceof Byte) {
            tmp += (Byte)value;
        } else if (value instanceof Boolean) {
            tmp += ((Boolean)value).toString();
        } else if (value instanceof Character) {
            tmp += ((Character)value).toString();
        } else {
            tmp = value.toString();
        }
        return tmp;
    }

    public static String getSpmABCDWithSpmCD(String spmCnt, String spmC, String spmD){
        DDStringBuilder sbABCD = null;
        // Returns "" when spmD is empty or the ABC part cannot be built. Otherwise spmCnt
        // "a.b.c.d" with spmC "x" and spmD "y" gives "a.b.x.y".
        if(TextUtils.isEmpty(spmD)){
            if(Doraemon.MODE_RELEASE != Doraemon.getRunningMode()){
                DoraemonLog.e(TAG, "getSpmABCDWithSpmCD:invalid parameter spmD=" + spmD);
            }
        } else {
            String spmABC = getSpmABCWithSpmC(spmCnt,spmC);
            if(!TextUtils.isEmpty(spmABC)) {
                sbABCD = new DDStringBuilder(spmABC);
                return sbABCD.append(".").append(spmD).toString();
            }
        }
        return "";
    }

    public static String getSpmABCWithSpmC(String spmCnt, String spmC){
        DDStringBuilder sbABC = null;
        if(TextUtils.isEmpty(spmC)){
            if(Doraemon.MODE_RELEASE != Doraemon.getRunningMode()){
                DoraemonLog.e(TAG, "getSpmABCWithSpmC:invalid parameter spmC=" + spmC);
            }
        } else{
            if(TextUtils.isEmpty(spmCnt)){
                if(Doraemon.MODE_RELEASE != Doraemon.getRunningMode()){
                    DoraemonLog.e(TAG, "invalid pageCnt");
                }
            } else{
                // The regex splits on literal dots, and only two or four segments are accepted.
                // The first two segments are kept as A and B, so "a.b" with spmC "c" gives
                // "a.b.c", while "a.b.c" is rejected with "".
                String split[] = spmCnt.split("\\.");
                sbABC = new DDStringBuilder();
                if(split == null || (split.length != 4 && split.length != 2)){
                    if(Doraemon.MODE_RELEASE != Doraemon.getRunningMode()){
                        DoraemonLog.e(TAG, "getSpmABCDWithSpmCD:invalid parameter spmCnt=" + spmCnt + ",spmC=" + spmC);
                    }
                } else{
                    return sbABC.append(split[0]).append(".").append(split[1]).append(".").append(spmC).toString();
                }
            }
        }
        return "";
    }

    //是否参数非法，true：非法
    public static boolean isArgsInvalid(Map<String,String> args){
        // In release mode the check is skipped and the method always returns false.
        if(Doraemon.getRunningMode() != Doraemon.MODE_RELEASE){
            if(args != null){
                //优先取_field_event_id字段，没有再取EVENTID字段
                if(args.containsKey(FIELD_EVENT_ID)){
                    String filed_eventid = args.get(FIELD_EVENT_ID);
                    try {
                        // A null value also makes parseInt throw NumberFormatException, so it
                        // counts as invalid, as do values outside int range such as "3000000000".
                        Integer.parseInt(filed_eventid);
                    } catch (NumberFormatException e) {
                        return true;
                    }
                } else if(args.containsKey(EVENT_ID)){
                    String EVENTID = args.get(EVENT_ID);
                    try {
                        Integer.parseInt(EVENTID);
                    } catch (NumberFormatException e) {
                        return true;
                    }
                }
            }
        }
        // Also reached when args is null or contains neither event id key.
        return false;
    }
}
