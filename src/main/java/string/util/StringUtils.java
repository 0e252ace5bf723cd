package string.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Static string and parsing helper methods.
 */
public final class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Parses a formatted string into a map of string->string.
     *
     * <p>The format is `key:val,key:val`, i.e. single values which are separated by comma and
     * whose key-value pair is separated by colon with no whitespace.
     *
     * @param str       The string encoded map.
     * @param formatter Name of the setting, used to produce the error message.
     * @return A map of the mappings that were parsed from the string.
     */
    public static Map<String, String> parseMap(String str, String formatter) {
        // Null and "" both yield an empty immutable map, not an exception.
        if (isEmpty(str)) {
            return Collections.emptyMap();
        }

        // split drops trailing empty pieces, so "a:1," parses as one entry, but an empty piece in
        // the middle, as in "a:1,,b:2", fails the check below.
        String[] mappings = str.split(",");
        Map<String, String> config = new LinkedHashMap<>();
        for (String mapping : mappings) {
            // "a:b:c" and "a:" both fail here, while ":b" passes with an empty key.
            String[] kv = mapping.split(":");
            if (kv.length != 2) {
                throw new IllegalArgumentException("Invalid " + formatter + " entry: " + mapping);
            }

            // A repeated key keeps the last value but its first position in the order.
            config.put(kv[0], kv[1]);
        }

        return config;
    }

    /**
     * Only null or "" return the default; " 7" or "x" throw NumberFormatException, and parseLong
     * behaves the same way.
     */
    public static Integer parseInteger(String str, Integer defaultVal) {
        if (isEmpty(str)) {
            return defaultVal;
        }

        return Integer.parseInt(str);
    }

    public static Long parseLong(String str, Long defaultVal) {
        if (isEmpty(str)) {
            return defaultVal;
        }

        return Long.parseLong(str);
    }

    /**
     * Deregisters a previously added shutdown hook.
     */
    public static boolean removeShutdownHook2(Thread thread) {
        // Returns false once the JVM is already shutting down; any other IllegalStateException
        // propagates.
        try {
            return Runtime.getRuntime().removeShutdownHook(thread);
        } catch (IllegalStateException e) {
            // when shutting down, ignore this issue
            if (e.getMessage().equals("Shutdown in progress")) {
                return false;
            } else {
                throw e;
            }
        }
    }

    public static String truncate(String string, int maxLen) {
        if (string == null) {
            return null;
        }

        if (string.length() <= maxLen) {
            return string;
        }

        // The result is exactly maxLen characters including the ellipsis: "abcdefgh" with maxLen 6
        // gives "abc...".
        return string.substring(0, maxLen - 3) + "...";
    }
}
