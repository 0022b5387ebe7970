// Stand-in for ExoPlayer 2.9's Util (obfuscated d.d.b.a.m.H): SDK level (a), country code, network type, looper, equality, quiet close.
package d.d.b.a.m;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import d.d.b.a.l.DataSource;

import java.io.IOException;
import java.util.Locale;

public final class H {
    /** SDK_INT */
    public static final int a = Build.VERSION.SDK_INT;

    private H() {
    }

    /** getCountryCode: the network's country, else the locale's, upper case. */
    public static String a(Context context) {
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String countryCode = telephonyManager.getNetworkCountryIso();
                if (!TextUtils.isEmpty(countryCode)) {
                    return countryCode.toUpperCase(Locale.US);
                }
            }
        }
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }

    /** getNetworkType: 0 unknown, 1 offline, 2 Wi-Fi, 3 2G, 4 3G, 5 4G, 6 other cellular, 7 Ethernet, 8 other. */
    public static int b(Context context) {
        if (context == null) {
            return 0;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return 0;
        }
        NetworkInfo networkInfo;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return 0;
        }
        if (networkInfo == null || !networkInfo.isConnected()) {
            return 1;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_WIMAX:
                return 5;
            case ConnectivityManager.TYPE_ETHERNET:
                return 7;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return 4;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 5;
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        return 2;
                    default:
                        return 6;
                }
            default:
                return 8;
        }
    }

    /** getLooper: the current thread's looper, else the main one. */
    public static Looper a() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }

    /** areEqual */
    public static boolean a(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    /** closeQuietly */
    public static void a(DataSource dataSource) {
        try {
            if (dataSource != null) {
                dataSource.close();
            }
        } catch (IOException ignored) {
        }
    }
}
