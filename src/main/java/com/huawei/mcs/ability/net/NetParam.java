/*
 * Loads network-probe settings on demand from McsConfig string keys and keeps each parsed value in
 * a static field, so later calls return the stored value without reading configuration again. Each
 * getter first checks whether its field still holds an "unset" marker, and only then reads and
 * parses its key. The marker is -100000 for signals, null for models, report type and arrays, a
 * non-positive number for counts and timeouts, and any value NetUtils rejects for URLs, addresses
 * and ports. Per-network-type values fall back to a general key, and that key falls back to a
 * hard-coded default. Sniffer and ping settings fall back to the detect settings when their own
 * keys are missing or invalid. reset() puts every field back to its marker, so the next call of
 * each getter reads McsConfig again.
 */
package com.huawei.mcs.ability.net;

import com.huawei.mcs.ability.net.NetConstant.NetModel;
import com.huawei.mcs.ability.net.NetConstant.NetReport;
import com.huawei.mcs.ability.net.NetConstant.NetSubType;
import com.huawei.mcs.ability.net.NetConstant.NetType;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * Network configure detail.
 */
public final class NetParam {

    /**
     * Parsed report type; null until getNetReport() first runs.
     */
    private static NetReport netReportType = null;

    /**
     * -100000 marks a signal threshold that is not loaded yet; getSignalPoor also returns it when
     * it has no threshold for the given type.
     */
    private static int netSignalPoorWifi = -100000;

    private static int netSignalPoorMobile = -100000;

    private static int netSignalPoorGsm = -100000;

    private static int netSignalPoorCdma = -100000;

    private static int netSignalPoorEvdo = -100000;

    /**
     * Same -100000 "not loaded" marker as the poor thresholds, used by getSignalNormal.
     */
    private static int netSignalNormalWifi = -100000;

    private static int netSignalNormalMobile = -100000;

    private static int netSignalNormalGsm = -100000;

    private static int netSignalNormalCdma = -100000;

    private static int netSignalNormalEvdo = -100000;

    /**
     * Configured detect model as parsed, before getDetectModel applies its per-call downgrades.
     */
    private static NetModel netDetectModel = null;

    private static String netDetectUrl = null;

    private static String netDetectMagic = null;

    private static String netDetectAddr = null;

    private static int netDetectPort = 0;

    /**
     * Base value that every per-type detect timeout falls back to; it starts at 2000, and reset()
     * restores 2000 rather than 0.
     */
    private static int netDetectTimeout = 2000;

    /**
     * Per-type timeouts; 0 or a negative value means "read the key again" in getTimeout.
     */
    private static int netDetectTimeoutWifi = 0;

    private static int netDetectTimeoutMobile = 0;

    private static int netDetectTimeoutBluetooth = 0;

    private static int netDetectTimeoutEther = 0;

    private static int netDetectTimeoutVirtual = 0;

    private static int netDetectTimeoutOther = 0;

    /**
     * Sniffer model as cached by getSnifferModel; it may hold a model inherited from
     * getDetectModel.
     */
    private static NetModel netSnifferModel = null;

    private static String netSnifferUrl = null;

    private static String netSnifferMagic = null;

    private static String netSnifferAddr = null;

    private static int netSnifferPort = 0;

    /**
     * Base delay list that the per-type lists default to; null means not loaded.
     */
    private static int[] netSnifferDelays = null;

    private static int[] netSnifferDelaysWifi = null;

    private static int[] netSnifferDelaysMobile = null;

    private static int[] netSnifferDelaysBluetooth = null;

    private static int[] netSnifferDelaysEther = null;

    private static int[] netSnifferDelaysVirtual = null;

    private static int[] netSnifferDelaysOther = null;

    /**
     * Base retry count, default 8; per-type counts fall back to it.
     */
    private static int netSnifferRetry = 0;

    private static int netSnifferRetryWifi = 0;

    private static int netSnifferRetryMobile = 0;

    private static int netSnifferRetryBluetooth = 0;

    private static int netSnifferRetryEther = 0;

    private static int netSnifferRetryVirtual = 0;

    private static int netSnifferRetryOther = 0;

    /**
     * Ping model; unlike the detect and sniffer models, it is returned without further checks.
     */
    private static NetModel netPingModel = null;

    private static String netPingAddr = null;

    private static int netPingPort = 0;

    /**
     * A single ping cycle count, default 1; it has no per-type variants.
     */
    private static int netPingCycle = 0;

    /**
     * Base thread count per ping cycle, default 5.
     */
    private static int netPingThreadsPerCycle = 0;

    private static int netPingThreadsPerCycleWifi = 0;

    private static int netPingThreadsPerCycleMobile = 0;

    private static int netPingThreadsPerCycleOther = 0;

    /**
     * Base packet count per ping thread, default 1.
     */
    private static int netPingPacketPerThread = 0;

    private static int netPingPacketPerThreadWifi = 0;

    private static int netPingPacketPerThreadMobile = 0;

    private static int netPingPacketPerThreadOther = 0;

    /**
     * Base gap between ping packets, default 100.
     */
    private static int netPingPacketInterval = 0;

    private static int netPingPacketIntervalWifi = 0;

    private static int netPingPacketIntervalMobile = 0;

    private static int netPingPacketIntervalOther = 0;

    /**
     * Restores every cached field to its "unset" marker so each getter reads McsConfig again on
     * its next call. A field added to this class needs a matching line here, or it keeps its old
     * value across resets.
     */
    static void reset() {
        netReportType = null;
        netSignalNormalWifi = -100000;
        netSignalNormalMobile = -100000;
        netSignalNormalGsm = -100000;
        netSignalNormalCdma = -100000;
        netSignalNormalEvdo = -100000;
        netSignalPoorWifi = -100000;
        netSignalPoorMobile = -100000;
        netSignalPoorGsm = -100000;
        netSignalPoorCdma = -100000;
        netSignalPoorEvdo = -100000;
        netDetectModel = null;
        // Addresses become empty strings here, not null as at class load; either way the getters
        // reload them only when NetUtils.isAvaliableAddr rejects the stored value.
        netDetectAddr = "";
        netDetectPort = 0;
        netDetectUrl = null;
        netDetectMagic = null;
        // The base detect timeout goes back to 2000, which is positive, so getTimeout keeps using
        // 2000 as the base after a reset.
        netDetectTimeout = 2000;
        netDetectTimeoutWifi = 0;
        netDetectTimeoutMobile = 0;
        netDetectTimeoutBluetooth = 0;
        netDetectTimeoutEther = 0;
        netDetectTimeoutVirtual = 0;
        netDetectTimeoutOther = 0;
        netSnifferModel = null;
        netSnifferAddr = "";
        netSnifferPort = 0;
        netSnifferUrl = null;
        netSnifferMagic = null;
        netSnifferRetry = 0;
        netSnifferRetryBluetooth = 0;
        netSnifferRetryEther = 0;
        netSnifferRetryMobile = 0;
        netSnifferRetryOther = 0;
        netSnifferRetryVirtual = 0;
        netSnifferRetryWifi = 0;
        netSnifferDelays = null;
        netSnifferDelaysBluetooth = null;
        netSnifferDelaysEther = null;
        netSnifferDelaysMobile = null;
        netSnifferDelaysOther = null;
        netSnifferDelaysVirtual = null;
        netSnifferDelaysWifi = null;
        netPingModel = null;
        netPingAddr = "";
        netPingPort = 0;
        netPingCycle = 0;
        netPingThreadsPerCycle = 0;
        netPingThreadsPerCycleWifi = 0;
        netPingThreadsPerCycleMobile = 0;
        netPingThreadsPerCycleOther = 0;
        netPingPacketPerThread = 0;
        netPingPacketPerThreadWifi = 0;
        netPingPacketPerThreadMobile = 0;
        netPingPacketPerThreadOther = 0;
        netPingPacketInterval = 0;
        netPingPacketIntervalWifi = 0;
        netPingPacketIntervalMobile = 0;
        netPingPacketIntervalOther = 0;
    }

    /**
     * Reads a key as an int and returns inDefault when the key is missing or when any exception is
     * thrown. For example, "abc", "" and " 5" all fail Integer.parseInt, so they yield the
     * default. A configured 0 or negative number is returned as it is; callers that treat values
     * <= 0 as unset will then read the key again on every call.
     */
    static int getIntWithDefault(String inKeyName, int inDefault) {
        int intValue = inDefault;
        try {
            String strKeyValue = McsConfig.get(inKeyName);
            if (strKeyValue != null) {
                intValue = Integer.parseInt(strKeyValue);
            }
        } catch (Exception e) {
        }
        return intValue;
    }

    /**
     * A missing key and an empty value are both replaced by inDefault, so a null default lets
     * callers tell "not configured" apart from a real value. Unlike the int readers, it catches no
     * exceptions.
     */
    static String getStringWithDefault(String inKeyName, String inDefault) {
        String strKeyValue = McsConfig.get(inKeyName);
        if (strKeyValue == null || strKeyValue.equals("")) {
            strKeyValue = inDefault;
        }
        return strKeyValue;
    }

    /**
     * Parses a comma-separated list of ints and trims each item. For example, "200, 500,1000"
     * yields {200, 500, 1000}. An empty item, as in "200,,500", makes parsing fail and keeps the
     * default. On fallback, the caller gets the inDefault array object itself.
     */
    static int[] getIntArrayWithDefault(String inKeyName, int[] inDefault) {
        int[] intArray = inDefault;
        try {
            String intArrayDesc = McsConfig.get(inKeyName);
            if (intArrayDesc != null) {
                // String.split drops trailing empty items, so "200,500," parses as {200, 500}, and
                // "," gives a zero-length array, which keeps the default.
                String[] intArrayStr = intArrayDesc.split(",");
                if (intArrayStr.length > 0) {
                    // Only replace the default once every item parsed
                    int[] parsedArray = new int[intArrayStr.length];
                    for (int i = 0; i < intArrayStr.length; i++) {
                        parsedArray[i] = Integer.parseInt(intArrayStr[i].trim());
                    }
                    intArray = parsedArray;
                }
            }

        } catch (Exception ex) {

        }

        return intArray;
    }

    /**
     * Parses NET_REPORT_TYPE without regard to case and keeps the result. A missing value, an
     * empty value or an unrecognised value all map to NetReport.Default, so the key is not read
     * again until reset().
     */
    static NetReport getNetReport() {
        if (netReportType == null) {
            String strNetNotify = getStringWithDefault("NET_REPORT_TYPE", "DEFAULT");
            if (strNetNotify.equalsIgnoreCase("DEFAULT")) {
                netReportType = NetReport.Default;
            } else if (strNetNotify.equalsIgnoreCase("BASIC")) {
                netReportType = NetReport.Basic;
            } else if (strNetNotify.equalsIgnoreCase("ANY")) {
                netReportType = NetReport.Any;
            } else {
                netReportType = NetReport.Default;
            }
        }
        return netReportType;
    }

    /**
     * Returns the poor-signal threshold for WIFI, or for Mobile with one of the listed subtypes.
     * Any other network type, or a Mobile subtype outside the lists, returns -100000.
     */
    static int getSignalPoor(NetType inNetType, NetSubType inNetSubType) {
        int signal = -100000;
        if (NetType.WIFI == inNetType) {
            if (-100000 == netSignalPoorWifi) {
                netSignalPoorWifi = getIntWithDefault("NET_SIGNAL_POOR_WIFI", -95);
            }
            signal = netSignalPoorWifi;
        } else if (NetType.Mobile == inNetType) {
            // The general mobile threshold is loaded first because each subtype key uses it as its
            // default. For example, if NET_SIGNAL_POOR_MOBILE=-100 and no CDMA key is set, CDMA
            // yields -100; with neither key set it yields -95.
            if (-100000 == netSignalPoorMobile) {
                netSignalPoorMobile = getIntWithDefault("NET_SIGNAL_POOR_MOBILE", -95);
            }
            if (NetSubType.CDMA == inNetSubType) {
                if (-100000 == netSignalPoorCdma) {
                    netSignalPoorCdma = getIntWithDefault("NET_SIGNAL_POOR_CDMA", netSignalPoorMobile);
                }
                signal = netSignalPoorCdma;
            } else if (NetSubType.EVDO == inNetSubType) {
                if (-100000 == netSignalPoorEvdo) {
                    netSignalPoorEvdo = getIntWithDefault("NET_SIGNAL_POOR_EVDO", netSignalPoorMobile);
                }
                signal = netSignalPoorEvdo;
            } else if (NetSubType.GPRS == inNetSubType
                    || NetSubType.EDGE == inNetSubType
                    || NetSubType.HSDPA == inNetSubType
                    || NetSubType.HSPA == inNetSubType
                    || NetSubType.HSUPA == inNetSubType
                    || NetSubType.UMTS == inNetSubType) {
                // GPRS, EDGE, HSDPA, HSPA, HSUPA and UMTS share one GSM threshold and one key.
                if (-100000 == netSignalPoorGsm) {
                    netSignalPoorGsm = getIntWithDefault("NET_SIGNAL_POOR_GSM", netSignalPoorMobile);
                }
                signal = netSignalPoorGsm;
            } else if (NetSubType.Unknow == inNetSubType) {

            } else {

            }
        }
        return signal;
    }

    /**
     * Same lookup as getSignalPoor, for the normal-signal threshold, with -70 as the hard-coded
     * default. Unlisted types and subtypes return -100000.
     */
    static int getSignalNormal(NetType inNetType, NetSubType inNetSubType) {
        int signal = -100000;
        if (NetType.WIFI == inNetType) {
            if (-100000 == netSignalNormalWifi) {
                netSignalNormalWifi = getIntWithDefault("NET_SIGNAL_NORMAL_WIFI", -70);
            }
            signal = netSignalNormalWifi;
        } else if (NetType.Mobile == inNetType) {
            if (-100000 == netSignalNormalMobile) {
                // Loaded before the subtype branches because the CDMA, EVDO and GSM keys default
                // to this value.
                netSignalNormalMobile = getIntWithDefault("NET_SIGNAL_NORMAL_MOBILE", -70);
            }
            if (NetSubType.CDMA == inNetSubType) {
                if (-100000 == netSignalNormalCdma) {
                    netSignalNormalCdma = getIntWithDefault("NET_SIGNAL_NORMAL_CDMA", netSignalNormalMobile);
                }
                signal = netSignalNormalCdma;
            } else if (NetSubType.EVDO == inNetSubType) {
                if (-100000 == netSignalNormalEvdo) {
                    netSignalNormalEvdo = getIntWithDefault("NET_SIGNAL_NORMAL_EVDO", netSignalNormalMobile);
                }
                signal = netSignalNormalEvdo;
            } else if (NetSubType.GPRS == inNetSubType
                    || NetSubType.EDGE == inNetSubType
                    || NetSubType.HSDPA == inNetSubType
                    || NetSubType.HSPA == inNetSubType
                    || NetSubType.HSUPA == inNetSubType
                    || NetSubType.UMTS == inNetSubType) {
                if (-100000 == netSignalNormalGsm) {
                    netSignalNormalGsm = getIntWithDefault("NET_SIGNAL_NORMAL_GSM", netSignalNormalMobile);
                }
                signal = netSignalNormalGsm;
            } else if (NetSubType.Unknow == inNetSubType) {

            } else {

            }
        }
        return signal;
    }

    /**
     * Get net type detect model
     */
    static NetModel getDetectModel() {
        // Only the parsed configuration is stored; the downgrades below run again on every call,
        // so setting a URL or address later can change the result without a reset().
        if (netDetectModel == null) {
            // A null default makes a missing key end up in the same place as an unrecognised name:
            // NetConstant.NET_MODEL_DEFAULT.
            String strModel = getStringWithDefault("NET_DETECT_MODEL", null);
            if (strModel == null) {
                netDetectModel = NetConstant.NET_MODEL_DEFAULT;
            } else if (strModel.equalsIgnoreCase("TCP")) {
                netDetectModel = NetModel.Tcp;
            } else if (strModel.equalsIgnoreCase("ICMP")) {
                netDetectModel = NetModel.Icmp;
            } else if (strModel.equalsIgnoreCase("DUMMY")) {
                netDetectModel = NetModel.Dummy;
            } else if (strModel.equalsIgnoreCase("HTTP")) {
                netDetectModel = NetModel.Http;
            } else if (strModel.equalsIgnoreCase("SYSTEM")) {
                netDetectModel = NetModel.System;
            } else {
                netDetectModel = NetConstant.NET_MODEL_DEFAULT;
            }
        }

        NetModel tempModel = netDetectModel;

        // Http needs both a URL and a magic value, or the model drops to Tcp. This check comes
        // before the Tcp check so that the two downgrades can chain: Http with no URL and no
        // address ends up as Dummy.
        if (NetModel.Http == tempModel) {
            // These calls also load and store the detect URL and magic values as a side effect.
            if (StringUtil.isNullOrEmpty(getDetectUrl()) || StringUtil.isNullOrEmpty(getDetectMagic())) {
                tempModel = NetModel.Tcp;
            }
        }

        if (NetModel.Tcp == tempModel) {
            // Tcp needs an address and a non-zero port, or the model drops to Dummy.
            if (StringUtil.isNullOrEmpty(getDetectAddr()) || getDetectPort() == 0) {
                tempModel = NetModel.Dummy;
            }
        }

        Logger.d("NetParam", "getDetectModel: " + tempModel);
        return tempModel;
    }

    /**
     * Get net detect url
     */
    static String getDetectUrl() {
        // The stored URL is replaced whenever NetUtils.isAvaliableUrl rejects it, so an invalid
        // configured URL is read again on every call; the result may still be an empty string.
        if (!NetUtils.isAvaliableUrl(netDetectUrl)) {
            netDetectUrl = getStringWithDefault("NET_DETECT_URL", "");
        }
        return netDetectUrl;
    }

    /**
     * Get net detect magic
     */
    static String getDetectMagic() {
        // A null or empty stored value is read again; the null default means this can return null
        // when the key is missing.
        if (netDetectMagic == null || netDetectMagic.equals("")) {
            netDetectMagic = getStringWithDefault("NET_DETECT_MAGIC", null);
        }
        return netDetectMagic;
    }

    /**
     * Get net detect address
     */
    static String getDetectAddr() {
        // Reloads while NetUtils.isAvaliableAddr rejects the stored value; "" is the result when
        // the key is missing.
        if (!NetUtils.isAvaliableAddr(netDetectAddr)) {
            netDetectAddr = getStringWithDefault("NET_DETECT_ADDR", "");
        }
        return netDetectAddr;
    }

    /**
     * Get net detect port
     */
    static int getDetectPort() {
        // The port defaults to 0, which getDetectModel treats as "no port".
        if (!NetUtils.isAvaliablePort(netDetectPort)) {
            netDetectPort = getIntWithDefault("NET_DETECT_PORT", 0);
        }
        return netDetectPort;
    }

    /**
     * Get net detect timeout.
     */
    static int getTimeout(NetType inNetType, NetSubType inNetSubType) {
        // Looks up the timeout for the network type, falling back to the base timeout. For
        // example, with no NET_DETECT_TIMEOUT_WIFI key, WIFI gets the base of 2000. A configured
        // value of 0 or less is read again on each call and returned as it is.
        int timeout = 0;
        if (netDetectTimeout <= 0) {
            netDetectTimeout = getIntWithDefault("NET_DETECT_TIMEOUT", 2000);
        }
        if (NetType.WIFI == inNetType) {
            if (netDetectTimeoutWifi <= 0) {
                netDetectTimeoutWifi = getIntWithDefault("NET_DETECT_TIMEOUT_WIFI", netDetectTimeout);
            }
            timeout = netDetectTimeoutWifi;
        } else if (NetType.Mobile == inNetType) {
            if (netDetectTimeoutMobile <= 0) {
                netDetectTimeoutMobile = getIntWithDefault("NET_DETECT_TIMEOUT_MOBILE", netDetectTimeout);
            }
            timeout = netDetectTimeoutMobile;
        } else if (NetType.Bluetooth == inNetType) {
            if (netDetectTimeoutBluetooth <= 0) {
                netDetectTimeoutBluetooth = getIntWithDefault("NET_DETECT_TIMEOUT_BLUETOOTH", netDetectTimeout);
            }
            timeout = netDetectTimeoutBluetooth;
        } else if (NetType.Ether == inNetType) {
            if (netDetectTimeoutEther <= 0) {
                netDetectTimeoutEther = getIntWithDefault("NET_DETECT_TIMEOUT_ETHER", netDetectTimeout);
            }
            timeout = netDetectTimeoutEther;
        } else if (NetType.Virtual == inNetType) {
            if (netDetectTimeoutVirtual <= 0) {
                netDetectTimeoutVirtual = getIntWithDefault("NET_DETECT_TIMEOUT_VIRTUAL", netDetectTimeout);
            }
            timeout = netDetectTimeoutVirtual;
        } else if (NetType.Other == inNetType) {
            if (netDetectTimeoutOther <= 0) {
                netDetectTimeoutOther = getIntWithDefault("NET_DETECT_TIMEOUT_OTHER", netDetectTimeout);
            }
            timeout = netDetectTimeoutOther;
        } else if (NetType.Unknow == inNetType) {
            if (netDetectTimeoutOther <= 0) {
                netDetectTimeoutOther = getIntWithDefault("NET_DETECT_TIMEOUT_OTHER", netDetectTimeout);
            }
            timeout = netDetectTimeoutOther;
        } else if (NetType.None == inNetType) {

        } else {

        }

        return timeout;
    }

    /**
     * Get sniffer model
     */
    static NetModel getSnifferModel() {
        // A missing or unrecognised NET_SNIFFER_MODEL takes on getDetectModel's result, which is
        // already downgraded. That model is then stored, so a detect Http that fell back to Tcp
        // stays Tcp for the sniffer until reset().
        if (netSnifferModel == null) {
            String strModel = getStringWithDefault("NET_SNIFFER_MODEL", null);
            if (strModel == null) {
                netSnifferModel = getDetectModel();
            } else if (strModel.equalsIgnoreCase("TCP")) {
                netSnifferModel = NetModel.Tcp;
            } else if (strModel.equalsIgnoreCase("ICMP")) {
                netSnifferModel = NetModel.Icmp;
            } else if (strModel.equalsIgnoreCase("DUMMY")) {
                netSnifferModel = NetModel.Dummy;
            } else if (strModel.equalsIgnoreCase("HTTP")) {
                netSnifferModel = NetModel.Http;
            } else if (strModel.equalsIgnoreCase("SYSTEM")) {
                netSnifferModel = NetModel.System;
            } else {
                netSnifferModel = getDetectModel();
            }
        }

        NetModel tempModel = netSnifferModel;

        // The same Http-to-Tcp-to-Dummy downgrade chain as in getDetectModel, checked against the
        // sniffer's own URL, magic, address and port.
        if (NetModel.Http == tempModel) {
            if (StringUtil.isNullOrEmpty(getSnifferUrl()) || StringUtil.isNullOrEmpty(getSnifferMagic())) {
                tempModel = NetModel.Tcp;
            }
        }

        if (NetModel.Tcp == tempModel) {
            if (StringUtil.isNullOrEmpty(getSnifferAddr()) || getSnifferPort() == 0) {
                tempModel = NetModel.Dummy;
            }
        }

        Logger.d("NetParam", "getSnifferModel: " + tempModel);
        return tempModel;

    }

    /**
     * Get sniffer url
     */
    static String getSnifferUrl() {
        // Falls back to reading NET_DETECT_URL directly, not through getDetectUrl, so the detect
        // field is not filled by this call.
        if (!NetUtils.isAvaliableUrl(netSnifferUrl)) {
            netSnifferUrl = getStringWithDefault("NET_SNIFFER_URL", "");

            if (!NetUtils.isAvaliableUrl(netSnifferUrl)) {
                netSnifferUrl = getStringWithDefault("NET_DETECT_URL", "");
            }
        }
        return netSnifferUrl;
    }

    /**
     * Get sniffer magic
     */
    static String getSnifferMagic() {
        // Falls back to getDetectMagic(), which also stores the detect magic, and may return null
        // when neither key is set.
        if (netSnifferMagic == null || netSnifferMagic.equals("")) {
            netSnifferMagic = getStringWithDefault("NET_SNIFFER_MAGIC", null);
            if (netSnifferMagic == null || netSnifferMagic.equals("")) {
                netSnifferMagic = getDetectMagic();
            }
        }

        return netSnifferMagic;
    }

    /**
     * Get sniffer address.
     */
    static String getSnifferAddr() {
        // If the sniffer key is missing or rejected, the address is taken from getDetectAddr().
        if (!NetUtils.isAvaliableAddr(netSnifferAddr)) {
            netSnifferAddr = getStringWithDefault("NET_SNIFFER_ADDR", "");
            if (!NetUtils.isAvaliableAddr(netSnifferAddr)) {
                netSnifferAddr = getDetectAddr();
            }
        }
        return netSnifferAddr;
    }

    /**
     * Get sniffer address port.
     */
    static int getSnifferPort() {
        // A port that NetUtils.isAvaliablePort rejects, including the default of 0, is replaced by
        // the detect port.
        if (!NetUtils.isAvaliablePort(netSnifferPort)) {
            netSnifferPort = getIntWithDefault("NET_SNIFFER_PORT", 0);
            if (!NetUtils.isAvaliablePort(netSnifferPort)) {
                netSnifferPort = getDetectPort();
            }
        }
        return netSnifferPort;
    }

    /**
     * Get sniffer max tries.
     */
    static int getSnifferRetry(NetType inNetType, NetSubType inNetSubType) {
        // Returns the per-type maximum number of sniffer tries, with a base default of 8. Unknow
        // shares the Other field and key, and None or any unlisted type returns 0.
        int retry = 0;
        if (netSnifferRetry <= 0) {
            netSnifferRetry = getIntWithDefault("NET_SNIFFER_RETRY", 8);
        }

        if (NetType.WIFI == inNetType) {
            if (netSnifferRetryWifi <= 0) {
                netSnifferRetryWifi = getIntWithDefault("NET_SNIFFER_RETRY_WIFI", netSnifferRetry);
            }
            retry = netSnifferRetryWifi;
        } else if (NetType.Mobile == inNetType) {
            if (netSnifferRetryMobile <= 0) {
                netSnifferRetryMobile = getIntWithDefault("NET_SNIFFER_RETRY_MOBILE", netSnifferRetry);
            }
            retry = netSnifferRetryMobile;
        } else if (NetType.Bluetooth == inNetType) {
            if (netSnifferRetryBluetooth <= 0) {
                netSnifferRetryBluetooth = getIntWithDefault("NET_SNIFFER_RETRY_BLUETOOTH", netSnifferRetry);
            }
            retry = netSnifferRetryBluetooth;
        } else if (NetType.Ether == inNetType) {
            if (netSnifferRetryEther <= 0) {
                netSnifferRetryEther = getIntWithDefault("NET_SNIFFER_RETRY_ETHER", netSnifferRetry);
            }
            retry = netSnifferRetryEther;
        } else if (NetType.Virtual == inNetType) {
            if (netSnifferRetryVirtual <= 0) {
                netSnifferRetryVirtual = getIntWithDefault("NET_SNIFFER_RETRY_VIRTUAL", netSnifferRetry);
            }
            retry = netSnifferRetryVirtual;
        } else if (NetType.Other == inNetType) {
            if (netSnifferRetryOther <= 0) {
                netSnifferRetryOther = getIntWithDefault("NET_SNIFFER_RETRY_OTHER", netSnifferRetry);
            }
            retry = netSnifferRetryOther;
        } else if (NetType.Unknow == inNetType) {
            if (netSnifferRetryOther <= 0) {
                netSnifferRetryOther = getIntWithDefault("NET_SNIFFER_RETRY_OTHER", netSnifferRetry);
            }
            retry = netSnifferRetryOther;
        } else if (NetType.None == inNetType) {

        } else {

        }

        return retry;
    }

    /**
     * Get sniffer delay.
     */
    static int getSnifferDelay(NetType inNetType, NetSubType inNetSubType, int inCount) {
        // inCount selects an entry from the per-type delay list. A count past the end is clamped
        // to the last entry, and results below 100 are raised to 100. For example, with {200, 500,
        // 1000}, inCount 1 gives 500, inCount 5 gives 1000, and an entry of 50 gives 100.
        int delay = 0;
        int index = inCount;
        int[] delays = null;

        // Arrays are stored once they are non-null; unlike the int fields, no value range triggers
        // another read.
        if (netSnifferDelays == null) {
            netSnifferDelays = getIntArrayWithDefault("NET_SNIFFER_DELAYS", NetConstant.NET_SNIFFER_DELAYS_DEFAULT);
        }

        if (NetType.WIFI == inNetType) {
            if (netSnifferDelaysWifi == null) {
                netSnifferDelaysWifi = getIntArrayWithDefault("NET_SNIFFER_DELAYS_WIFI", netSnifferDelays);
            }
            delays = netSnifferDelaysWifi;
        } else if (NetType.Mobile == inNetType) {
            if (netSnifferDelaysMobile == null) {
                netSnifferDelaysMobile = getIntArrayWithDefault("NET_SNIFFER_DELAYS_MOBILE", netSnifferDelays);
            }
            delays = netSnifferDelaysMobile;
        } else if (NetType.Bluetooth == inNetType) {
            if (netSnifferDelaysBluetooth == null) {
                netSnifferDelaysBluetooth = getIntArrayWithDefault("NET_SNIFFER_DELAYS_BLUETOOTH", netSnifferDelays);
            }
            delays = netSnifferDelaysBluetooth;
        } else if (NetType.Ether == inNetType) {
            if (netSnifferDelaysEther == null) {
                netSnifferDelaysEther = getIntArrayWithDefault("NET_SNIFFER_DELAYS_ETHER", netSnifferDelays);
            }
            delays = netSnifferDelaysEther;
        } else if (NetType.Virtual == inNetType) {
            if (netSnifferDelaysVirtual == null) {
                netSnifferDelaysVirtual = getIntArrayWithDefault("NET_SNIFFER_DELAYS_VIRTUAL", netSnifferDelays);
            }
            delays = netSnifferDelaysVirtual;
        } else if (NetType.Other == inNetType) {
            if (netSnifferDelaysOther == null) {
                netSnifferDelaysOther = getIntArrayWithDefault("NET_SNIFFER_DELAYS_OTHER", netSnifferDelays);
            }
            delays = netSnifferDelaysOther;
        } else if (NetType.Unknow == inNetType) {
            if (netSnifferDelaysOther == null) {
                netSnifferDelaysOther = getIntArrayWithDefault("NET_SNIFFER_DELAYS_OTHER", netSnifferDelays);
            }
            delays = netSnifferDelaysOther;
        } else if (NetType.None == inNetType) {

        } else {

        }

        if (delays != null) {
            if (delays.length <= inCount) {
                index = delays.length - 1;
            }

            // A negative inCount is not clamped and would throw ArrayIndexOutOfBoundsException
            // here.
            delay = delays[index];

            if (100 > delay) {
                delay = 100;
            }
        }

        return delay;
    }

    /**
     * Get ping model
     */
    static NetModel getPingModel() {
        // Unlike the detect and sniffer models, this model is stored and returned without checking
        // for an address or port.
        if (netPingModel == null) {
            String strModel = getStringWithDefault("NET_PING_MODEL", null);
            if (strModel == null) {
                netPingModel = getDetectModel();
            } else if (strModel.equalsIgnoreCase("TCP")) {
                netPingModel = NetModel.Tcp;
            } else if (strModel.equalsIgnoreCase("ICMP")) {
                netPingModel = NetModel.Icmp;
            } else if (strModel.equalsIgnoreCase("DUMMY")) {
                netPingModel = NetModel.Dummy;
            } else if (strModel.equalsIgnoreCase("HTTP")) {
                // A configured HTTP maps to Tcp here, but a missing key inherits getDetectModel(),
                // which can return Http when the detect URL and magic are both present.
                netPingModel = NetModel.Tcp;
            } else if (strModel.equalsIgnoreCase("SYSTEM")) {
                netPingModel = NetModel.System;
            } else {
                netPingModel = getDetectModel();
            }
        }
        return netPingModel;
    }

    /**
     * Get ping address.
     */
    static String getPingAddr() {
        // The ping address falls back to getDetectAddr() when its own key is missing or rejected.
        if (!NetUtils.isAvaliableAddr(netPingAddr)) {
            netPingAddr = getStringWithDefault("NET_PING_ADDR", "");

            if (!NetUtils.isAvaliableAddr(netPingAddr)) {
                netPingAddr = getDetectAddr();
            }
        }

        return netPingAddr;
    }

    /**
     * Get ping address port.
     */
    static int getPingPort() {
        // The ping port falls back to getDetectPort() when its own key is missing, zero or
        // rejected.
        if (!NetUtils.isAvaliablePort(netPingPort)) {
            netPingPort = getIntWithDefault("NET_PING_PORT", 0);

            if (!NetUtils.isAvaliablePort(netPingPort)) {
                netPingPort = getDetectPort();
            }
        }

        return netPingPort;
    }

    /**
     * Get ping nums.
     */
    static int getPingCycles(NetType inNetType, NetSubType inNetSubType) {
        // One cycle count shared by all network types
        if (netPingCycle <= 0) {
            // 0 or less means not loaded, so a configured non-positive value is read again on
            // every call.
            netPingCycle = getIntWithDefault("NET_PING_CYCLE", 1);
        }
        return netPingCycle;
    }

    /**
     * Get ping threads in per cycle.
     */
    static int getPingThreadsPerCycle(NetType inNetType, NetSubType inNetSubType) {
        // Unlike getTimeout, every type other than WIFI and Mobile, including None, shares the
        // Other field and key, so None never gets 0 here.
        int threads;

        if (netPingThreadsPerCycle <= 0) {
            netPingThreadsPerCycle = getIntWithDefault("NET_PING_THREADS_PER_CYCLE", 5);
        }

        if (NetType.WIFI == inNetType) {
            if (netPingThreadsPerCycleWifi <= 0) {
                netPingThreadsPerCycleWifi = getIntWithDefault("NET_PING_THREADS_PER_CYCLE_WIFI", netPingThreadsPerCycle);
            }
            threads = netPingThreadsPerCycleWifi;
        } else if (NetType.Mobile == inNetType) {
            if (netPingThreadsPerCycleMobile <= 0) {
                netPingThreadsPerCycleMobile = getIntWithDefault("NET_PING_THREADS_PER_CYCLE_MOBILE", netPingThreadsPerCycle);
            }
            threads = netPingThreadsPerCycleMobile;
        } else {
            if (netPingThreadsPerCycleOther <= 0) {
                netPingThreadsPerCycleOther = getIntWithDefault("NET_PING_THREADS_PER_CYCLE_OTHER", netPingThreadsPerCycle);
            }
            threads = netPingThreadsPerCycleOther;
        }

        return threads;
    }

    /**
     * Get ping packets per thread.
     */
    static int getPingPacketsPerThread(NetType inNetType, NetSubType inNetSubType) {
        // Same fallback scheme as the thread count: WIFI, Mobile, and a shared Other for
        // everything else, over a base default of 1.
        int packets;

        if (netPingPacketPerThread <= 0) {
            netPingPacketPerThread = getIntWithDefault("NET_PING_PACKET_PER_THREAD", 1);
        }

        if (NetType.WIFI == inNetType) {
            if (netPingPacketPerThreadWifi <= 0) {
                netPingPacketPerThreadWifi = getIntWithDefault("NET_PING_PACKET_PER_THREAD_WIFI", netPingPacketPerThread);
            }
            packets = netPingPacketPerThreadWifi;
        } else if (NetType.Mobile == inNetType) {
            if (netPingPacketPerThreadMobile <= 0) {
                netPingPacketPerThreadMobile = getIntWithDefault("NET_PING_PACKET_PER_THREAD_MOBILE", netPingPacketPerThread);
            }
            packets = netPingPacketPerThreadMobile;
        } else {
            if (netPingPacketPerThreadOther <= 0) {
                netPingPacketPerThreadOther = getIntWithDefault("NET_PING_PACKET_PER_THREAD_OTHER", netPingPacketPerThread);
            }
            packets = netPingPacketPerThreadOther;
        }

        return packets;
    }

    /**
     * Get ping intervals per thread.
     */
    static int getPingPacketInterval(NetType inNetType, NetSubType inNetSubType) {
        // Same fallback scheme as the thread count, with a base default of 100. A configured value
        // of 0 or less is read again on each call.
        int interval;

        if (netPingPacketInterval <= 0) {
            netPingPacketInterval = getIntWithDefault("NET_PING_PACKET_INTERVAL", 100);
        }

        if (NetType.WIFI == inNetType) {
            if (netPingPacketIntervalWifi <= 0) {
                netPingPacketIntervalWifi = getIntWithDefault("NET_PING_PACKET_INTERVAL_WIFI", netPingPacketInterval);
            }
            interval = netPingPacketIntervalWifi;
        } else if (NetType.Mobile == inNetType) {
            if (netPingPacketIntervalMobile <= 0) {
                netPingPacketIntervalMobile = getIntWithDefault("NET_PING_PACKET_INTERVAL_MOBILE", netPingPacketInterval);
            }
            interval = netPingPacketIntervalMobile;
        } else {
            if (netPingPacketIntervalOther <= 0) {
                netPingPacketIntervalOther = getIntWithDefault("NET_PING_PACKET_INTERVAL_OTHER", netPingPacketInterval);
            }
            interval = netPingPacketIntervalOther;
        }

        return interval;
    }
}
