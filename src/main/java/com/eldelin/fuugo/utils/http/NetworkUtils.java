package com.eldelin.fuugo.utils.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Network state of the device.
 */
public final class NetworkUtils {

    /** True while a network is connected or connecting. */
    public static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Also true while still connecting, so a request may still fail.
        return info != null && info.isConnectedOrConnecting();
    }

    /** True only while a network is connected. */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The hardware address of the named interface as "aa:bb:cc:dd:ee:ff", or "" if it has none.
     */
    public static String getInterfaceAddress(String name) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(name);
            // A name unknown to the device, or an interface without a hardware address, ends up as
            // "".
            byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder text = new StringBuilder();
            for (byte b : address) {
                if (text.length() > 0) {
                    text.append(':');
                }
                // Masking with 0xff keeps negative bytes to two hex digits: byte -1 gives "ff",
                // not a sign-extended value.
                text.append(String.format("%02x", b & 0xff));
            }
            return text.toString();
        } catch (SocketException e) {
            // A failed lookup is treated like no address.
            return "";
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the service there is no network info, which counts as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
