/*
 * Two static network helpers. One walks the device's network interfaces to find a local IPv4
 * address; the other asks ConnectivityManager whether the active network is connected. Each
 * catches every exception, logs it and returns its default (null or false) instead of throwing.
 */
package com.zenrivio.endpointassist.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtils {

    /**
     * Gets the first non-loopback IPv4 address.
     * 
     * @return the IPv4 address of the device, or null if none was found
     */
    public static String getLocalIpAddress() {
        String ipAddress = null;

        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            // The first matching address wins, so with several qualifying interfaces, the result
            // depends on the order in which NetworkInterface enumerates them.
            while (en != null && en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddress = null;

                if (intf != null) {
                    enumIpAddress = intf.getInetAddresses();
                }

                while (enumIpAddress != null && enumIpAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    // Skips IPv6 and loopback addresses; for an IPv4 address, getHostAddress
                    // returns dotted-decimal text.
                    if (inetAddress != null && !inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        ipAddress = inetAddress.getHostAddress();
                        // This break leaves only the address loop; the check below then stops the
                        // interface loop.
                        break;
                    }
                }

                // Ends the scan once CodecUtils.isBlank reports the address as not blank;
                // otherwise it moves on to the next interface.
                if (!CodecUtils.isBlank(ipAddress)) {
                    break;
                }
            }
        } catch (Exception ex) {
            // If the scan fails before any address is found, the method returns null.
            Log.e(AppComponents.logTag, "Error occurred while obtaining IP address", ex);
        }

        return ipAddress;
    }

    // Returns true when the active network is available and connected
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;

        try {
            // A null context, or a null service, raises an exception here that the catch turns
            // into false.
            ConnectivityManager cm = (ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();

            // With no active network, ni is null; a network that is available but still connecting
            // gives false from isConnected.
            if ((ni != null) && ni.isAvailable()) {
                result = ni.isConnected();
            }
        } catch (Exception e) {
            Log.e(AppComponents.logTag, "Error checking connectivity", e);
            result = false;
        }

        return result;
    }
}
