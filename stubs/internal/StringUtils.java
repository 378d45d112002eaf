/*
 * Stand-in for the tracking SDK's StringUtils (not served by any registry): sanitize makes a value
 * safe inside a file name (every character but letters, digits, '.', '-' and '_' becomes '_').
 */
package internal;

public class StringUtils {
    public static String sanitize(String value) {
        return value == null ? "" : value.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
