/*
 * Static helpers that check network arguments, time a host or a TCP connection, and turn
 * NetConstant enum values into text labels. The validators only look at range or emptiness. The
 * two probes return a millisecond count or -1. Each describer walks a chain of identity
 * comparisons that ends in a fallback label. No field is kept, so calls can be made in any order.
 */
package com.huawei.mcs.ability.net;

import android.util.Log;

import com.huawei.mcs.ability.net.NetConstant.NetDither;
import com.huawei.mcs.ability.net.NetConstant.NetQuality;
import com.huawei.mcs.ability.net.NetConstant.NetSignal;
import com.huawei.mcs.ability.net.NetConstant.NetState;
import com.huawei.mcs.ability.net.NetConstant.NetSubType;
import com.huawei.mcs.ability.net.NetConstant.NetType;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

final public class NetUtils {

    /**
     * Accepts 1 through 65534; 0, negatives and 0xFFFF itself (65535) return false.
     */
    public static boolean isAvaliablePort(int inPort) {
        if (inPort > 0 && inPort < 0xFFFF) {
            return true;
        }
        return false;
    }

    /**
     * Only null and the empty string are rejected; a blank such as " " or a malformed host still
     * passes.
     */
    public static boolean isAvaliableAddr(String inAddr) {
        if (inAddr != null && !inAddr.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Same test as isAvaliableAddr: any non-null, non-empty string is accepted without being
     * parsed.
     */
    public static boolean isAvaliableUrl(String inUrl) {
        if (inUrl != null && !inUrl.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the round-trip time in milliseconds, or -1 if the host is unreachable, cannot be
     * resolved, or an I/O error occurs. timeout is the timeout in milliseconds.
     */
    public static int tryReachable(String tryAddr, int timeout) {
        int tryPing = -1;

        try {
            InetAddress sniffer = InetAddress.getByName(tryAddr);
            // The clock starts after getByName, so name lookup time is not part of the result.
            long curTime = System.currentTimeMillis();
            boolean status = sniffer.isReachable(timeout);
            if (status == false) {
                Log.w("", "tryReachable, unReachable");
            } else {
                // Elapsed wall-clock time, e.g. a start of 1000 and an end of 1042 gives 42.
                tryPing = (int) (System.currentTimeMillis() - curTime);
            }
        } catch (UnknownHostException e) {
            Log.e("", "UnknownHostException occurs");
        } catch (IOException e) {
            Log.e("", "IOException occurs");
        }

        return tryPing;
    }

    /**
     * Returns the TCP connect time in milliseconds, clamped to 0..2000, or -1 on any failure. A
     * timeout of 0 means Socket.connect waits with no timeout.
     */
    public static int tryTcpPort(String tcpAddr, int tcpPort, int timeout) {
        Socket connectSocket = null;
        // Reused: it first holds the start time, then the elapsed time, and finally the return
        // value.
        long startTime = 0;
        try {
            // Building the address resolves the host name here, before the timer starts; a port
            // outside 0..65535 throws and ends in -1 through the catch.
            SocketAddress socAddress = new InetSocketAddress(tcpAddr, tcpPort);
            connectSocket = new Socket();

            startTime = System.currentTimeMillis();
            connectSocket.connect(socAddress, timeout);
            startTime = System.currentTimeMillis() - startTime;
            // Clamps the elapsed time into 0..2000, so a backwards clock step gives 0 and a 3500
            // ms connect reports 2000.
            if (startTime < 0) {
                startTime = 0;
            }

            if (startTime > 2000) {
                startTime = 2000;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            // Any failure, including a timeout or a refused connection, reports -1.
            startTime = -1;
        } finally {
            // The socket is closed on both paths; if close fails, even a measured success is
            // replaced by -1.
            if (connectSocket != null) {
                try {
                    connectSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();

                    startTime = -1;
                }
            }
        }

        return (int) startTime;
    }

    /**
     * None maps to an empty string, while null or an unlisted constant falls through to "NULL".
     */
    protected static String getNetTypeDesc(NetType inNetType) {
        return (NetType.None == inNetType) ? "" : ((NetType.WIFI == inNetType) ? "WIFI" : (NetType.Mobile == inNetType) ? "MOBILE"
                : (NetType.Bluetooth == inNetType) ? "BLUETOOTH" : (NetType.Ether == inNetType) ? "ETHER" : (NetType.Virtual == inNetType) ? "VIRTUAL"
                        : (NetType.Other == inNetType) ? "OTHER" : (NetType.Unknow == inNetType) ? "UNKNOW" : "NULL");
    }

    /**
     * Only the eight listed subtypes and Unknow get their own label; any other value, including
     * null, gives "NULL".
     */
    protected static String getNetSubTypeDesc(NetSubType inSubType) {
        return (NetSubType.GPRS == inSubType) ? "GPRS" : (NetSubType.EDGE == inSubType) ? "EDGE" : (NetSubType.HSDPA == inSubType) ? "HSDPA"
                : (NetSubType.HSPA == inSubType) ? "HSPA" : (NetSubType.HSUPA == inSubType) ? "HSUPA" : (NetSubType.CDMA == inSubType) ? "CDMA"
                        : (NetSubType.EVDO == inSubType) ? "EVDO" : (NetSubType.UMTS == inSubType) ? "UMTS"
                                : (NetSubType.Unknow == inSubType) ? "UNKNOW" : "NULL";
    }

    protected static String getNetStateDesc(NetState inNetState) {
        return (NetState.Disconnected == inNetState) ? "DISCONNECTED" : (NetState.Unstable == inNetState) ? "UNSTABLE"
                : (NetState.Stable == inNetState) ? "STABLE" : (NetState.Unknow == inNetState) ? "UNKNOW" : "NULL";
    }

    protected static String getNetSignalDesc(NetSignal inNetSignal) {
        return (NetSignal.Poor == inNetSignal) ? "POOR" : (NetSignal.Normal == inNetSignal) ? "NORMAL" : (NetSignal.Strong == inNetSignal) ? "STRONG"
                : (NetSignal.Unknow == inNetSignal) ? "UNKNOW" : "NULL";
    }

    /**
     * Busy1, Busy2 and Busy3 share the label "BUSY", and here null or an unlisted value gives
     * "UNKNOW" rather than "NULL".
     */
    protected static String getNetQualityDesc(NetQuality inNetQuality) {
        return (NetQuality.Lost == inNetQuality) ? "LOST" : (NetQuality.Bad == inNetQuality) ? "BAD" : (NetQuality.Low == inNetQuality) ? "LOW"
                : (NetQuality.Busy1 == inNetQuality) ? "BUSY" : (NetQuality.Busy2 == inNetQuality) ? "BUSY" : (NetQuality.Busy3 == inNetQuality) ? "BUSY"
                        : (NetQuality.Normal == inNetQuality) ? "NORMAL" : (NetQuality.Good == inNetQuality) ? "GOOD" : (NetQuality.Fine == inNetQuality) ? "FINE"
                                : (NetQuality.Unknow == inNetQuality) ? "UNKNOW" : "UNKNOW";
    }

    protected static String getNetDitherDesc(NetDither inNetDither) {
        return (NetDither.None == inNetDither) ? "NONE" : (NetDither.Some == inNetDither) ? "SOME" : (NetDither.Part == inNetDither) ? "PART" : (NetDither.Many == inNetDither) ? "MANY"
                : (NetDither.Unknow == inNetDither) ? "UNKNOW" : "NULL";
    }

}
