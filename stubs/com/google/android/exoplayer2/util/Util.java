// Stand-in for ExoPlayer 2.9's Util: SDK level, country code, network type, looper, equality, quiet close.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.Locale;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /** The network's country, else the locale's, upper case. */
    public static String getCountryCode(Context context) {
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

    /** One of C.NETWORK_TYPE_*. */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return C.NETWORK_TYPE_UNKNOWN;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return C.NETWORK_TYPE_UNKNOWN;
        }
        NetworkInfo networkInfo;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return C.NETWORK_TYPE_UNKNOWN;
        }
        if (networkInfo == null || !networkInfo.isConnected()) {
            return C.NETWORK_TYPE_OFFLINE;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return C.NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_WIMAX:
                return C.NETWORK_TYPE_4G;
            case ConnectivityManager.TYPE_ETHERNET:
                return C.NETWORK_TYPE_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return C.NETWORK_TYPE_2G;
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
                        return C.NETWORK_TYPE_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return C.NETWORK_TYPE_4G;
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        return C.NETWORK_TYPE_WIFI;
                    default:
                        return C.NETWORK_TYPE_CELLULAR_UNKNOWN;
                }
            default:
                return C.NETWORK_TYPE_OTHER;
        }
    }

    /** The current thread's looper, else the main one. */
    public static Looper getLooper() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }

    public static boolean areEqual(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public static void closeQuietly(DataSource dataSource) {
        try {
            if (dataSource != null) {
                dataSource.close();
            }
        } catch (IOException ignored) {
        }
    }
}
