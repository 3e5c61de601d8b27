/*
 * Formats the current time with one of two patterns held in a static table, building a new
 * SimpleDateFormat on every call so no formatter instance is shared between calling threads.
 */
package cn.jiguang.core.info;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {
    /**
     * Both patterns are unmasked once, during class initialisation; getDateStamp formats with the
     * first entry and getTimeStamp with the second.
     */
    private static final String[] strings = {decode(""), decode("")};
    public static String decodedString = decode("");

    // Strings are stored XOR-masked with a repeating five-value mask and unmasked on class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 87;
                    break;
                default:
                    mask = 43;
                    break;
            }
            // The mask is chosen by position modulo 5, so for example index 7 takes the case 2
            // mask and index 10 wraps back to case 0.
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static String getDateStamp() {
        return new SimpleDateFormat(strings[0]).format(new Date());
    }

    public static String getTimeStamp() {
        return new SimpleDateFormat(strings[1]).format(new Date());
    }
}
