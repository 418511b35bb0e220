/*
 * Holds four public string constants, each computed once at class load by StringTable.decode.
 */
package com.melnevo.messenger.tell;

public class PrefKeys {
    public static final String FIRST_KEY = StringTable.decode("");
    public static final String SECOND_KEY = StringTable.decode("");
    public static final String THIRD_KEY = StringTable.decode("");
    public static final String FOURTH_KEY = StringTable.decode("");
}
