/*
 * Builds log tags from class names and forwards debug, info and warning calls to android.util.Log,
 * joining each call's parts into one message.
 */
package com.belsavik.library.util;

import android.util.Log;

/**
 * Log tags of the app, and log calls that join their parts into one message.
 */
public class LogHelper {
    private static final String LOG_PREFIX = "quran_";
    /**
     * Longer tags are cut: "quran_" plus "MediaNotificationManager" is 30 characters and keeps its
     * first 23.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(Class cls) {
        String tag = LOG_PREFIX + cls.getSimpleName();
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }

    public static void d(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void i(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void w(String tag, Object... parts) {
        Log.w(tag, join(parts));
    }

    /**
     * Parts are appended with no separator (null prints as "null"), so callers put their own
     * spaces between parts.
     */
    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
