/*
 * Static helpers for building SQL text: escaping values placed inside quoted literals and
 * formatting timestamps. Each method reuses one shared mutable Matcher, Date or SimpleDateFormat,
 * and both are synchronized on the class so calls do not interleave.
 */
package org.obrarix.storage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SQLHelper {
    /**
     * Changed by every formatDate call, so all access goes through the synchronized method.
     */
    private static final Date DATE_OBJECT = new Date();
    /**
     * SimpleDateFormat keeps internal state between calls, hence the class lock; it formats in the
     * default time zone.
     */
    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-d HH:mm:ss");

    private static final Pattern ESCAPE_PATTERN = Pattern.compile("['\"\\\\]");
    private static final Matcher ESCAPE_MATCHER = ESCAPE_PATTERN.matcher("");

    // Prefixes single quotes, double quotes and backslashes with a backslash
    public static final synchronized String escape(String str) {
        // null maps to an empty string.
        if (str == null)
            return "";

        // $0 is the whole match, so it's becomes it\'s.
        return ESCAPE_MATCHER.reset(str).replaceAll("\\\\$0");
    }

    public static final synchronized String formatDate(long millis) {
        DATE_OBJECT.setTime(millis);
        return DATE_FORMATTER.format(DATE_OBJECT);
    }

    public static final String getDateTimeStr() {
        return formatDate(System.currentTimeMillis());
    }
}
