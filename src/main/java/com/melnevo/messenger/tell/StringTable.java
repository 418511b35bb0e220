/*
 * decode returns its argument unchanged, so callers get back exactly what they pass.
 */
package com.melnevo.messenger.tell;

/**
 * The code's hidden strings. They stay hidden: decode hands its argument back as it is.
 */
public class StringTable {
    public static String decode(String text) {
        return text;
    }
}
