/*
 * Thin wrapper over android.util.Log that logs under either the fixed tag app_logger or a tag the
 * caller passes. Every method is gated by one static switch. The tagged json overload
 * pretty-prints its input through Gson before logging at verbose level.
 */
package com.tools.base.lib.utils;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Locale;

public class LogerUtils {
    private static String APP_TAG = "app_logger";
    /**
     * Every public method checks this before logging; while it is false, every call does nothing.
     */
    private static boolean show = true;//显示和隐藏日志

    private LogerUtils() {
        // Throwing here, not just making the constructor private, also blocks creating an instance
        // through reflection.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " cannot be instantiated");
    }

    public static void i(String message) {
        if (show) {
            Log.i(APP_TAG, message);
        }
    }

    public static void d(String message) {
        if (show) {
            Log.d(APP_TAG, message);
        }
    }

    public static void w(String message) {
        if (show) {
            Log.w(APP_TAG, message);
        }
    }

    public static void e(String message) {
        if (show) {
            Log.e(APP_TAG, message);
        }
    }

    public static void v(String message) {
        if (show) {
            Log.v(APP_TAG, message);
        }
    }

    /**
     * This one-argument form logs the text unchanged at verbose level under APP_TAG; only the
     * tagged overload below formats it.
     */
    public static void json(String message) {
        if (show) {
            Log.v(APP_TAG, message);
        }
    }

    public static void i(String tag, String message) {
        if (show) {
            Log.i(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (show) {
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (show) {
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (show) {
            Log.e(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (show) {
            Log.v(tag, message);
        }
    }

    public static void json(String tag, String message) {
        if (show) {
            Log.v(tag, formatJson(message));
        }
    }

    private static String buildMessage(String message) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();

        if (trace == null || trace.length < 4) {
            return message;
        }

        StackTraceElement caller = trace[4];
        return String.format(Locale.US, "%s.%s(%s:%d) %s", caller.getClassName().substring(caller.getClassName().lastIndexOf(".") + 1), caller.getMethodName(), caller.getFileName(), caller.getLineNumber(), message);
    }

    private static String formatJson(String message) {
        final JsonFormatter formatter;
        formatter = new GsonFormatter();
        // The leading newline puts the indented JSON on its own line, after the log prefix.
        return String.format(Locale.US, "\n%s", formatter.formatJson(message));
    }

    public interface JsonFormatter {
        String formatJson(String message);
    }

    private static class DefaultFormatter implements JsonFormatter {
        @Override
        public String formatJson(String message) {
            return message;
        }
    }

    public static class GsonFormatter implements JsonFormatter {
        @Override
        public String formatJson(String message) {
            // Parses the text into a JsonElement and writes it back out with indentation.
            // Malformed JSON makes the parser throw, and neither this method nor json(tag,
            // message) catches it.
            com.google.gson.Gson gson = new GsonBuilder().setPrettyPrinting().create();
            JsonParser jp = new JsonParser();
            JsonElement je = jp.parse(message);
            return gson.toJson(je);
        }
    }
}
