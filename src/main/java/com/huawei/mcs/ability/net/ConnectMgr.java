/*
 * Keeps the current network state and a per-network-type permission map, and starts or suspends
 * queued operations to match. init reads the stored state, registers a monitor callback and
 * enables every type. The callback copies state, type and ID into fields, then calls onNetChange.
 * When the network is Stable and its type is enabled, a background thread runs each pending
 * operation from McsTask; otherwise running ones are hung up. finish unregisters by registering
 * null.
 */
package com.huawei.mcs.ability.net;

import com.huawei.mcs.ability.net.NetConstant.NetType;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.tep.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class ConnectMgr {
    private static final String TAG = "ConnectMgr";

    private int curNetworkID = -1;

    private NetConstant.NetState curNetworkState;

    private NetType curNetworkType;

    /**
     * Maps each network type to whether operations may run on it; a type missing from the map
     * counts as disabled.
     */
    private Map<NetType, Boolean> mConnectPropMap = new HashMap<NetType, Boolean>();

    /**
     * Fields are written before onNetChange is called because onNetChange reads the fields, not
     * its argument; the return value is always 0.
     */
    private NetMonitorCallback mNetMonitorCallback = new NetMonitorCallback() {
        public int netMonitorCallback(NetInfo p_netinfo) {
            curNetworkState = p_netinfo.netState;
            curNetworkType = p_netinfo.netType;
            curNetworkID = p_netinfo.netID;
            onNetChange(p_netinfo);
            return 0;
        }
    };

    public void init() {
        curNetworkState = (NetConstant.NetState) McsConfig.getObject("Status_Network_State");
        NetMonitor.reg(mNetMonitorCallback);
        initConnProp();
    }

    public void finish() {
        curNetworkState = (NetConstant.NetState) McsConfig.getObject("Status_Network_State");
        NetMonitor.reg(null);
    }

    /**
     * Each call spawns its own thread, so the network callback returns without waiting for
     * operations to start.
     */
    private void doNetworkConnect() {
        Logger.d(TAG, "doNetworkConnect");
        new Thread(new Runnable() {
            @Override
            public void run() {
                McsOperation[] operationLst = McsTask.list();
                for (McsOperation mcsBaseOperation : operationLst) {
                    // The cast requires every listed operation to be a McsBaseOperation; only
                    // pendding ones are started, so running or finished ones are left alone.
                    if (McsStatus.pendding == ((McsBaseOperation) mcsBaseOperation).status) {
                        mcsBaseOperation.exec();
                    }
                }
            }
        }).start();

    }

    private void doNetworkDisconnect() {
        Logger.d(TAG, "doNetworkDisconnect");
        new Thread(new Runnable() {
            @Override
            public void run() {
                McsOperation[] operationLst = McsTask.list();
                for (McsOperation mcsBaseOperation : operationLst) {
                    // Only running operations are hung up; pending ones are untouched here and are
                    // what doNetworkConnect later starts.
                    if (McsStatus.running == ((McsBaseOperation) mcsBaseOperation).status) {
                        mcsBaseOperation.hangup();
                    }
                }
            }
        }).start();

    }

    protected void onNetChange(NetInfo netInfo) {
        Logger.d(TAG, "onNetChange, curNetworkState = " + curNetworkState + "， curNetworkType = " + curNetworkType);
        // Any state other than Stable or Disconnected changes nothing, leaving operations as they
        // are.
        if (curNetworkState == NetConstant.NetState.Stable) {
            if (matchConnProp(curNetworkType))
                doNetworkConnect();
            else
                doNetworkDisconnect();
        } else if (curNetworkState == NetConstant.NetState.Disconnected) {
            doNetworkDisconnect();
        }
    }

    protected void setConnectProp(NetType netType, boolean enable) {
        Logger.d(TAG, "setConnectProp, netType = " + netType + "， enable = " + enable + ", curNetworkState = "
                + curNetworkState + ", curNetworkType = " + curNetworkType);
        // A null type resets every type to enabled without re-evaluating current operations.
        if (netType == null) {
            initConnProp();
        } else {
            mConnectPropMap.put(netType, Boolean.valueOf(enable));
            // The new setting acts at once only on a Stable network; for example, disabling Mobile
            // while on a Stable Mobile network hangs up running operations.
            if (curNetworkState == NetConstant.NetState.Stable) {
                if (matchConnProp(curNetworkType))
                    doNetworkConnect();
                else
                    doNetworkDisconnect();
            }
        }
    }

    private void initConnProp() {
        mConnectPropMap.clear();
        mConnectPropMap.put(NetType.Bluetooth, true);
        mConnectPropMap.put(NetType.Ether, true);
        mConnectPropMap.put(NetType.Mobile, true);
        mConnectPropMap.put(NetType.WIFI, true);
        mConnectPropMap.put(NetType.Virtual, true);
        mConnectPropMap.put(NetType.Other, true);
    }

    private boolean matchConnProp(NetType netType) {
        // Returns false for a null or unmapped type, which sends callers to the disconnect path.
        return mConnectPropMap.containsKey(netType) ? mConnectPropMap.get(netType) : false;
    }

}
