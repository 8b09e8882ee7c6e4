package com.huawei.mcs.ability.net;

/**
 * Receives the network information that NetDetector reports.
 */
public interface NetMonitorCallback {
    int netMonitorCallback(NetInfo p_netinfo);
}
