/*
 * Finds a MAC address for the device by trying several sources in order, and returns it as bare
 * hex with the colons removed. getEth0Mac first reads the eth0 address file under sysfs. It then
 * parses the output of busybox ifconfig and of plain ifconfig, then scans NetworkInterface for
 * eth0, and last asks WifiManager for the wlan address. A source is tried only when the one before
 * it produced null. getMac and getMac2 share the static MACAddr field and reset it to null on
 * entry, and a default of all zero octets is used when every source comes back empty.
 */
package com.chinamobile.mcloudtv.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class GetMacUtil {
    private static final String TAG = "GetMacUtil";

    /**
     * The null checks move on only when a source gave nothing, while the final isEmpty test also
     * catches the empty string that getWifiMac returns when it fails.
     */
    public static String getEth0Mac(Context context) {
        String mac = getEthernetMacAddress();

        if (mac == null) {
            mac = getMac();
        }

        if (mac == null) {
            mac = getMac2();
        }

        if (mac == null) {
            mac = getWifiMac(context);
        }
        if (TextUtils.isEmpty(mac)) {
            mac = "00:00:00:00:00:00";
        }
        Log.d(TAG, "mac:" + mac);
        // Trim drops any whitespace that the ifconfig parse keeps after the address, then the
        // colons go, e.g. "aa:bb:cc:dd:ee:ff " becomes "aabbccddeeff".
        return mac.trim().replace(":", "");
    }


    //只能读取wlan的mac地址
    private static String getWifiMac(Context context) {
        Log.d(TAG, "getWifiMac: ------");
        String macAddress = "";
        try {
            // Any exception from the service lookup or from reading the connection info is caught,
            // and the empty default is returned.
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
            if (null != info) {
                if (!TextUtils.isEmpty(info.getMacAddress())) {
                    macAddress = info.getMacAddress();
                }
            } else {
                Log.i(TAG, "info is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;

    }

    /**
     * Returns null when the file cannot be opened or read, or when it is empty, which sends
     * getEth0Mac on to the next source.
     */
    private static String getEthernetMacAddress() {
        Log.d(TAG, "getEthernetMacAddress: -----");
        String line = null;
        try {
            line = readLine(FILENAME_ETH0_MAC_ADDRESS);
        } catch (IOException e) {
        }
        return line;
    }

    private static final String FILENAME_ETH0_MAC_ADDRESS = "/sys/class/net/eth0/address";

    /**
     * Returns only the first line, without its line terminator; the reader is closed in finally
     * even when reading throws.
     */
    private static String readLine(String filename) throws IOException {

        BufferedReader reader = new BufferedReader(new FileReader(filename), 256);
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }


    private static String MACAddr = null;

    private static String getMac() {
        Log.d(TAG, "getMac: ------");
        MACAddr = null;
        String str = "";
        try {
            Process pp = Runtime.getRuntime().exec("busybox ifconfig eth0");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // Reads every line of the command output, so when several lines contain "HWaddr " the
            // last one wins.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {

                    int j = str.indexOf("HWaddr ");
                    if (j > 0) {
                        // Takes everything after the seven characters of "HWaddr ", e.g. "eth0
                        // Link encap:Ethernet HWaddr aa:bb:cc:dd:ee:ff" yields "aa:bb:cc:dd:ee:ff"
                        // plus any trailing text; the j > 0 test ignores a match at the very start
                        // of a line.
                        MACAddr = str.substring(str.indexOf("HWaddr ") + 7);
                    }

                }
            }
            input.close();
            pp.destroy();
        } catch (IOException e) {

        }

        // Falls back to plain ifconfig when busybox gave nothing or gave fewer than ten
        // characters, well short of the 17 of a colon-separated six-octet address.
        if (MACAddr == null || MACAddr.length() < 10) {
            try {
                Process pp = Runtime.getRuntime().exec("ifconfig eth0");
                InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                str = "";
                for (; null != str; ) {
                    str = input.readLine();
                    if (str != null) {

                        int j = str.indexOf("HWaddr ");
                        if (j > 0) {
                            MACAddr = str.substring(str.indexOf("HWaddr ") + 7);
                        }

                    }
                }
                input.close();
                pp.destroy();
            } catch (IOException e) {

            }
        }

        return MACAddr;
    }


    /**
     * Returns null when no interface is named eth0, when eth0 has no hardware address, or when
     * listing the interfaces throws; the break means only the first eth0 match is used.
     */
    private static String getMac2() {
        Log.d(TAG, "getMac2: ------");
        MACAddr = null;
        try {
            for (Enumeration<NetworkInterface> localEnumeration = NetworkInterface.getNetworkInterfaces(); localEnumeration.hasMoreElements(); ) {
                NetworkInterface localNetworkInterface = localEnumeration.nextElement();
                String name = localNetworkInterface.getDisplayName();
                if (name != null) {
                    Log.i(TAG, "name=" + name);

                    if (name.equals("eth0")) {


                        byte[] macBytes = localNetworkInterface.getHardwareAddress();
                        MACAddr = convertMac(macBytes);

                        // Octets are zero-padded by convertMac; a leading "0:" would be widened
                        // to "00:".
                        if (MACAddr != null && MACAddr.startsWith("0:")) {
                            MACAddr = "0" + MACAddr;
                        }
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "start end");
        return MACAddr;
    }


    /**
     * Joins each byte as two lowercase hex digits separated by colons, so six bytes give 17
     * characters, and an empty array gives an empty string.
     */
    private static String convertMac(byte[] macBytes) {
        // the hardware address may be unavailable
        if (macBytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < macBytes.length; i++) {
            int value;
            // Maps signed bytes to 0..255, e.g. -1 becomes 255 and prints "ff". Values under 16
            // are zero-padded to two hex digits, e.g. 0x0a prints "0a".
            if (macBytes[i] >= 0) {
                value = macBytes[i];
            } else {
                value = macBytes[i] + 256;
            }
            builder.append(String.format("%02x", value));
            if (i != macBytes.length - 1) {
                builder.append(":");
            }
        }

        return builder.toString();
    }

}
