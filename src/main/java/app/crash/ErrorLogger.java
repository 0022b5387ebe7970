package app.crash;

/**
 * Reports a caught exception to the crash reporter (Crashlytics.logException).
 */
public class ErrorLogger {

    public static void logError(Throwable throwable) {
        d.b.a.a_2.a(throwable);
    }
}
