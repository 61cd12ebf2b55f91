package utils;

/**
 * Tells whether a string is null or has zero length; whitespace counts as content.
 */
public final class StringUtils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
