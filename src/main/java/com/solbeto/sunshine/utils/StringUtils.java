/*
 * Static string helpers for empty checks, digit tests, URL encoding and decoding in UTF-8, case
 * changes with the default locale, prefixes, and stripping non-digits. Each method works only on
 * its argument and keeps no state.
 */
package com.solbeto.sunshine.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String 相关转换
 */
public class StringUtils {


    /**
     * Checks if a String is null, empty (""), "null" (ignoring case) or only whitespace.
     */
    public static boolean isEmpty(String msg) {
        // A null input, "", "NULL" in any case, or a string of only whitespace such as "  \t" all
        // count as empty.
        if (msg == null) return true;
        else if (msg.length() == 0) return true;
        else if (msg.equalsIgnoreCase("null")) return true;
        int strLen = msg.length();
        for (int i = 0; i < strLen; i++) {
            if ((!(Character.isWhitespace(msg.charAt(i))))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares two CharSequences, returning true if they represent equal sequences of characters.
     */
    public static boolean equals(CharSequence sq1, CharSequence sq2) {
        return TextUtils.equals(sq1, sq2);
    }

    /**
     * 判断是不是一个数字
     */
    public static boolean isNumeric(String msg) {
        // The loop runs from the end; an empty string never enters it and returns true, and a null
        // input throws.
        int i = msg.length();
        while (--i >= 0) {
            // Character.isDigit also accepts non-ASCII Unicode digits, not only 0 to 9.
            if (!Character.isDigit(msg.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 字符串URL编码
     */
    public static String encodeString(String msg) {
        try {
            // URLEncoder turns a space into "+" rather than "%20". If the exception is thrown, the
            // original string is returned unchanged.
            msg = URLEncoder.encode(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 字符串URL解码
     */
    public static String decodeString(String msg) {
        try {
            msg = URLDecoder.decode(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 字符串转换为小写
     */
    public static String toLowerCase(String msg) {
        // Uses the default locale, so the result can differ by device language; Turkish, for
        // example, maps "I" to a dotless i.
        return msg.toLowerCase(Locale.getDefault());
    }

    /**
     * 字符串转换为大写
     */
    public static String toUpperCase(String msg) {
        return msg.toUpperCase(Locale.getDefault());
    }

    /**
     * 截取字符串的字串
     *
     * @param msg 原字符串
     * @param len 截取的长度
     */
    public static String getSubString(String msg, int len) {
        // Throws if len is negative or longer than msg, because substring checks the bounds.
        return msg.substring(0, len);
    }

    //    从字符串中提取数字
    public static String getStringNum(String msg) {
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(msg);
        // Every character other than 0 to 9 is removed, so "a1-b2 c3" becomes "123".
        return m.replaceAll("").trim();
    }
}
