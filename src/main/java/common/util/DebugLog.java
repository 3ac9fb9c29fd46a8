package common.util;

/**
 * The string-building helper the debug lines go through: log starts a builder that the caller
 * appends to, concat joins three parts.
 */
public class DebugLog {

    public static StringBuilder log(String s) {
        return new StringBuilder(s);
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
