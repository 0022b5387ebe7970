package com.crash.report;

/**
 * Reports a caught exception to the crash reporter (Crashlytics.logException).
 */
public class ErrorLogger {

    public static void log(Throwable throwable) {
        d.b.a.a_2.a(throwable);
    }
}
