/*
 * Formats network interface data, turning a hardware address into colon-separated hex and one
 * interface into a JSON object with its name, MAC and first IPv4 and IPv6 addresses.
 */
package it.ixnenex.ctv.base.web;

import android.text.TextUtils;
import android.util.Log;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {

    static final String TAG = "NetworkUtil";


    /**
     * Return the mac-address formatted like 00:11:22:33:44:55, or null if there is none
     */
    public static String getFormattedMacAddress(NetworkInterface networkInterface) throws SocketException {
        byte[] hardwareAddress = networkInterface.getHardwareAddress();
        // The hardwareAddress is null if the NetworkInterface has no hardware address or it is not accessible
        if (hardwareAddress != null) {
            StringBuilder hardwareAddressString = new StringBuilder();
            for (int i = 0; i < hardwareAddress.length; i++)
                //Add format and delimiter
                hardwareAddressString.append(String.format(i < hardwareAddress.length - 1 ? "%02X:" : "%02X", hardwareAddress[i]));
            return hardwareAddressString.toString();
        }
        return null;
    }

    public static JSONObject mapNetworkInterfaceToJSONObject(NetworkInterface networkInterface) throws JSONException {
        JSONObject nI = new JSONObject();
        nI.put("name", networkInterface.getName());
        // A failure here is only logged, so the object still gets its address fields. A null MAC
        // leaves no hardwareAddress key, because JSONObject.put with a null value removes the key.
        try {
            nI.put("hardwareAddress", getFormattedMacAddress(networkInterface));
        } catch (Exception e) {
            Log.e(TAG, "getNetworkInterfaceNames hardwareAddress", e);
        }
        try {
            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            String inetAddress4 = null, inetAddress6 = null;
            // Only the first IPv4 and the first IPv6 address with non-empty text are kept; later
            // ones of each family are ignored.
            while (inetAddresses.hasMoreElements()) {
                InetAddress inetAddress = inetAddresses.nextElement();
                if (inetAddress4 == null && inetAddress instanceof Inet4Address && !TextUtils.isEmpty(inetAddress.getHostAddress()))
                    inetAddress4 = inetAddress.getHostAddress();
                if (inetAddress6 == null && inetAddress instanceof Inet6Address && !TextUtils.isEmpty(inetAddress.getHostAddress()))
                    inetAddress6 = inetAddress.getHostAddress();
            }
            // If no address of a family was found the key is absent, and if enumeration throws,
            // both keys are missing.
            nI.put("inet4Address", inetAddress4);
            nI.put("inet6Address", inetAddress6);
        } catch (Exception e) {
            Log.e(TAG, "getNetworkInterfaceNames inetAddress", e);
        }
        return nI;
    }
}
