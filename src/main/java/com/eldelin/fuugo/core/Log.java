package com.eldelin.fuugo.core;

/**
 * Logging for core classes; the tag is an object or a class and its simple class name is logged.
 */
final class Log {

    static void v(Object tag, String message) {
        android.util.Log.v(name(tag), message);
    }

    static void d(Object tag, String message) {
        android.util.Log.d(name(tag), message);
    }

    static void i(Object tag, String message) {
        android.util.Log.i(name(tag), message);
    }

    static void w(Object tag, String message) {
        android.util.Log.w(name(tag), message);
    }

    private static String name(Object tag) {
        // A Class tag is logged under its own simple name, not as "Class". A null tag throws
        // NullPointerException.
        Class<?> type = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        return type.getSimpleName();
    }
}
