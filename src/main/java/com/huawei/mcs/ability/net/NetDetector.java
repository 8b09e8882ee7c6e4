/*
 * Watches the device's connectivity and signal strength, probes reachability with a sniffer,
 * measures link quality with a ping, and reports one shared NetInfo snapshot to the creator's
 * callback. start() registers a broadcast receiver for connectivity and Wi-Fi RSSI changes and a
 * phone-state listener for cellular signal, then forces a first refresh. Each event updates cached
 * signal fields and funnels into check(), which reads the active network, writes type, subtype,
 * Wi-Fi id and signal into NetInfo, and on a change or a forced refresh cancels running probes and
 * restarts the sniffer through monitor(). Sniffer success starts a ping whose results feed NetInfo
 * quality, and every path ends in report(), which chooses from a force flag and the configured
 * report mode whether to invoke the callback. stop() unregisters everything, resets state to
 * sentinels and sends one last forced report.
 */
package com.huawei.mcs.ability.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import com.huawei.mcs.ability.net.NetConstant.NetAction;
import com.huawei.mcs.ability.net.NetConstant.NetModel;
import com.huawei.mcs.ability.net.NetConstant.NetReport;
import com.huawei.mcs.ability.net.NetConstant.NetSubType;
import com.huawei.mcs.ability.net.NetConstant.NetType;
import com.huawei.tep.utils.Logger;

/**
 * Implements both probe callbacks so NetPing and NetSniffer objects call back into this detector;
 * each callback acts only when the caller is the instance currently held in netPing or netSniffer,
 * so a probe that was cancelled or replaced is ignored.
 */
public class NetDetector implements NetPing.NetPingCallback, NetSniffer.NetSnifferCallback {

    private static final String TAG = "NetDetector";// 模块名称

    protected Context appContext = null; // 存放上下文信息

    protected TelephonyManager telephonyManager = null; // 电话管理器

    protected ConnectivityManager connectivityManager = null; // 网络管理器

    protected WifiManager wifiManager = null; // WIFI管理器

    protected BroadcastReceiver broadcastReceiver = null;// 广播接收者:网络状态、WIFI信号状态

    protected PhoneStateListener phoneStateListener = null;// 电话状态监听器:信号状态回调

    /**
     * The same NetInfo object is handed to the callback on every report; updateNetInfo and
     * updateQuality return a boolean that this class uses as a change flag, and reported() is
     * called after each delivery.
     */
    protected NetInfo netInfo = null; // 存放网络状态信息，连接状态、信号、质量

    protected NetSniffer netSniffer = null;// 探测器

    protected NetPing netPing = null; // ping操作

    protected NetMonitorCallback netCallback = null; // 存放创建者的回调接口 用于上报NetInfo

    private NetType netType = NetType.None; // 网络类型

    private NetSubType netSubType = NetSubType.Unknow;// 网络子类型:根据type和subtype确定当前网络情况

    /**
     * -100000 is the "no reading" sentinel for all four signal fields; stop() restores it and
     * getSignal() returns it for any network it does not map to one of these fields.
     */
    private int signalGsm = -100000; // GSM网络信号

    private int signalCdma = -100000; // CDMA网络信号

    private int signalEvdo = -100000; // EVDO网络信号

    private int signalWifi = -100000; // WIFI信号

    /**
     * -1 means the active network is not Wi-Fi; check() takes the real id from WifiInfo only while
     * the type is WIFI.
     */
    private int netID = -1; // WIFI网络ID

    /**
     * Reset by monitor(true) and stop(); each sniffer Progress event increments it, and it selects
     * the next sniffer delay and is passed to NetInfo as attempts done.
     */
    private int snifferCount = 0; // sniffer尝试的次数

    /**
     * Counts Progress events whose latency was negative; once it exceeds one, the sniffer callback
     * marks the link as 100% loss.
     */
    private int snifferFailed = 0; // sniffer失败的次数

    /* 统计信息 */

    private int eventNetwork = 0; // 网络切换事件

    /**
     * Only read by getStatics(); incremented by both the RSSI broadcast and the phone-state
     * listener.
     */
    private int eventSignal = 0; // 信号强度切换事件

    private int snifferTotal = 0; // snifer总次数

    /**
     * pingCurrent holds the packet count of the ping still running and pingTotal the sum of
     * finished pings; getStatics() adds them so the total includes the ping in flight.
     */
    private int pingCurrent = 0; // ping当前的总次数

    private int pingTotal = 0; // ping总次数

    /**
     * Set by refresh() and cleared only by a forced report; the probe callbacks pass it to
     * report(), so the first result that completes after a refresh is delivered even if the report
     * mode would filter it.
     */
    private boolean requireReport = false;// 强制上报标志

    // 构造函数
    public NetDetector(Context inContext, NetMonitorCallback inCallback) {
        // With a null argument the detector keeps a null context and callback, and start() then
        // returns false.
        if (inContext == null || inCallback == null) {
            return;// 不可创建
        }

        appContext = inContext;
        netCallback = inCallback;
        // Created here so getLast() returns a non-null object even before start() runs.
        netInfo = new NetInfo();
        netPing = null;
        netSniffer = null;
    }

    // 启动监控
    public boolean start() {
        if (appContext == null || netCallback == null) {
            return false; // 必要的参数为空
        }

        // Restarting first stops probe threads from an earlier run, before the managers and
        // listeners are built again.
        if (netPing != null || netSniffer != null) {
            cancel();
        }
        netPing = null;
        netSniffer = null;

        telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

        // 初始化广播接收
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // A connectivity change always forces a refresh, which restarts the sniffer and
                // arms a forced report.
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // 网络切换事件
                    eventNetwork++;
                    refresh(true);

                } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                    // wifi信号强度切换事件
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        // The RSSI is cached here so getSignal() uses the new value before check()
                        // runs.
                        signalWifi = wifiInfo.getRssi();
                    }
                    eventSignal++;
                    // When the last known type is already Wi-Fi, only the values are rechecked and
                    // probes restart only if NetInfo reports a change; on any other type an RSSI
                    // event forces a full refresh.
                    if (NetType.WIFI == netType) {
                        // 原来是WIFI以刷新后状态为准 不强制刷新监控
                        check(false);
                    } else {
                        // 原来其他网络以信号强度为准 强制刷新监控
                        Logger.d(TAG, NetUtils.getNetTypeDesc(netType));
                        refresh(true);
                    }
                }
            }
        };

        // 初始化电话状态监视
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);

                eventSignal++;

                if (signalStrength.isGsm()) {
                    // 针对GSM网络的信号检测，SignalStrength单位可以是ASU，而不是dBm，需要转换
                    signalGsm = signalStrength.getGsmSignalStrength() * 2 - 113;
                } else {
                    // 针对CDMA/EVDO网络的信号检测，SignalStrength单位是dBm
                    signalCdma = signalStrength.getCdmaDbm();
                    // CDMA and EVDO values are both stored from one event; getSignal() picks one
                    // by the current subtype.
                    signalEvdo = signalStrength.getEvdoDbm();
                }

                // 只关注信号强度数值变化 不强制刷新
                check(false);
            }
        };

        // 启动广播接收
        appContext.registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The same receiver is registered once per action; the single unregisterReceiver call in
        // stop() removes both filters.
        appContext.registerReceiver(broadcastReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));

        // 启动电话信号监视
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        // 首次运行必须初始化
        refresh(true);

        // The first refresh fills NetInfo and, unless no network is active, starts the sniffer
        // with requireReport already set.
        return true;
    }

    // 停止监控
    public boolean stop() {
        // 初始
        if (netInfo == null) {
            // Recreated if missing so the final forced report below always has an object to send.
            netInfo = new NetInfo(); // 创建对象容错
        }

        // 停止 ping
        if (netPing != null) {
            // Threads are cancelled only while alive, but references are dropped in every case, so
            // any later callback from them fails the identity check.
            if (netPing.isAlive()) {
                netPing.cancel();
            }
            netPing = null;
        }

        // 停止 sniffer
        if (netSniffer != null) {
            if (netSniffer.isAlive()) {
                netSniffer.cancel();
            }
            netSniffer = null;
        }

        /* 注销广播 */
        if (broadcastReceiver != null) {
            if (appContext != null) {
                appContext.unregisterReceiver(broadcastReceiver);
            }
            broadcastReceiver = null;
        }

        /* 取消回调 */
        if (phoneStateListener != null) {
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = null;
        }

        // 清零计数
        snifferCount = 0;
        snifferFailed = 0;

        // 更新状态
        netInfo.updateSniffer(0, 0, 0);
        // All cached values return to sentinels and NetInfo is zeroed so the last report describes
        // an idle monitor; netType becomes Unknow here, while check() uses None for "no active
        // network".
        signalGsm = -100000;
        signalCdma = -100000;
        signalEvdo = -100000;
        signalWifi = -100000;
        netType = NetType.Unknow;
        netSubType = NetSubType.Unknow;
        netID = -1;
        netInfo.updateNetInfo(netType, netSubType, netID, -100000);
        pingCurrent = 0;
        netInfo.updateQuality(0, 0, 0, 0, 0);

        // 发送上报
        if (netCallback != null) {
            // After netCallback is cleared, check(), monitor() and startPing() return at their
            // first test, so late events do nothing.
            report(true); // 强制上报flag必须在上报后清除 重置此标记是停止事件，在上报后才是正常的

            // 清空对创建者的回调
            netCallback = null;
        }

        return true;
    }

    // 撤销一切操作 但不停止监控
    public void cancel() {
        // 停止 sniffer
        if (netSniffer != null) {
            // Stops only the probe threads, sniffer first and then ping; receivers, listener and
            // cached values stay, so a later check() or monitor() can start fresh probes.
            if (netSniffer.isAlive()) {
                netSniffer.cancel();
            }
            netSniffer = null;
        }

        // 停止 ping
        if (netPing != null) {
            if (netPing.isAlive()) {
                netPing.cancel();
            }
            netPing = null;
        }
    }

    // 确认网络信息 报告结果给调用方
    public void check(boolean inForceMonitor) {
        // Returns silently before start() or after stop(), since connectivityManager is set only
        // in start() and netCallback is cleared in stop().
        if (netCallback == null || connectivityManager == null) {
            return; // 必要的参数为空 直接返回
        }

        if (netInfo == null) {
            netInfo = new NetInfo(); // 创建对象容错
        }

        boolean changed = false; // 变化标志位

        /* 网络类型变化 */
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network is treated as disconnected and resets type and subtype.
        if (activeNetwork != null) {
            // 网络类型变化
            netType = convertNetType(activeNetwork.getType());
            netSubType = convertNetSubType(activeNetwork.getSubtype());
            Logger.d(
                TAG,
                "Check: " + NetUtils.getNetTypeDesc(netType) + " " + NetUtils.getNetSubTypeDesc(netSubType)
                );
        } else {
            // 网络被断开 重置状态
            netType = NetType.None;
            netSubType = NetSubType.Unknow;
        }

        /* 信号强度变化 */

        // 计算新的网络和信号值
        if (NetType.WIFI == netType) {
            // 更新WIFI网络ID
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The Wi-Fi id and RSSI are refreshed here so NetInfo sees a switch between two Wi-Fi
            // networks as a change even when the type stays WIFI.
            if (wifiInfo != null) {
                signalWifi = wifiInfo.getRssi();
                netID = wifiInfo.getNetworkId();
            }
        } else {
            // 重置WIFI网络ID
            netID = -1;
        }

        // 刷新网络状态信息
        changed = netInfo.updateNetInfo(netType, netSubType, netID, getSignal(netType, netSubType));

        // 停止之前的监控事件 网络变化
        if (changed || inForceMonitor) {
            // 网络变化开始上报前先停止sniffer
            cancel();
        } else if (netType == NetType.None) {
            // 网络已断开 停止sniffer和ping
            cancel();
        }

        // 关闭网络的情况特殊处理 不用sniffer 也不用ping后台服务
        if (netType != NetType.None && (changed || inForceMonitor)) {
            // With an active network and either a change or a force, the sniffer restarts and
            // reporting is left to the probe callbacks; otherwise report() runs now. Example: a
            // switch to Wi-Fi runs refresh(true), so requireReport is true, cancel() stops old
            // probes and monitor(true) resets counters and starts a sniffer; the forced report
            // then happens when the ping ends or fails, or when the sniffer fails more than once.
            monitor(true);
        } else {
            // 回调创建者 后面必须判断sniffer事件是否上报了
            report(requireReport);
        }
    }

    // 刷新并发起sniffer和ping
    public void refresh(boolean inForceMonitor) {
        // Setting the flag before check() means that if check() reports immediately the report is
        // forced, and if it starts a sniffer the flag waits for a probe callback to use it.
        requireReport = true;
        check(inForceMonitor);
    }

    /**
     * 向创建者上报状态<br>
     * 立刻上报或者根据callback标志位判断是否满足上报条件决定是否上报
     * 
     * @param inForceReport
     *            立刻上报
     * @return 回调的返回值
     */
    protected synchronized int report(boolean inForceReport) {
        // The tests run in order: force, then mode Any, then Default with isChangedDefault(), then
        // Basic with isChangedBasic(), and any other mode still reports when isChangedBasic() is
        // true; 0 is returned when nothing was sent. It is synchronized so a delivery and its
        // reported() call are not interleaved with another report from a probe callback.
        int returnValue = 0; // 上报返回值

        if (netInfo == null) {
            Logger.d(TAG, "report(): Conflict netInfo is null");
            netInfo = new NetInfo(); // 对象非空处理
        }

        // 上报条件分析
        // 状态变1：网络断开或联网
        // 状态变2：信号上升或下降
        // 状态变3：信号质量好或坏
        //
        // 网络断开的情况是什么事情都不用作了 状态信息也是重置时上报 不需要特殊条件判断
        // 上报时机又调用者决定 会根据后台运行状态、强制上报、信号不变不重复上报等条件判断 是否实时上报或是后台服务时上报
        //
        // 依据调用方的参数状态 来上报

        if (inForceReport) {
            // 瞬时刻上报
            requireReport = false; // 清除强制上报标志
            // The flag is cleared before delivery so one refresh produces at most one forced
            // report.
            Logger.d(TAG, "report(): Force");
            returnValue = netCallback.netMonitorCallback(netInfo);
            netInfo.reported(); // 清除参数更新标志位

        } else if (NetReport.Any == NetParam.getNetReport()) {
            // 任意时刻上报
            Logger.d(TAG, "report(): Any");
            returnValue = netCallback.netMonitorCallback(netInfo);
            netInfo.reported(); // 清除参数更新标志位

        } else if (NetReport.Default == NetParam.getNetReport() && netInfo.isChangedDefault()) {
            // 缺省状态下的上报
            Logger.d(TAG, "report(): Default");
            returnValue = netCallback.netMonitorCallback(netInfo);
            netInfo.reported(); // 清除参数更新标志位

        } else if (NetReport.Basic == NetParam.getNetReport() && netInfo.isChangedBasic()) {
            // 无条件上报网络状态改变的瞬时刻
            Logger.d(TAG, "report(): Basic");
            returnValue = netCallback.netMonitorCallback(netInfo);
            netInfo.reported(); // 清除参数更新标志位

        } else if (netInfo.isChangedBasic()) {
            // 除了上面的类型，其余都是网络状态的瞬时上报
            Logger.d(TAG, "report(): Unknow");
            returnValue = netCallback.netMonitorCallback(netInfo);
            netInfo.reported(); // 清除参数更新标志位
        }

        return returnValue;
    }

    // 初始化ping对象
    protected NetPing initPing() {
        // Timeout and packet counts come from NetParam per network type and subtype, so the ping
        // must be built after check() has set them; the packets sent are pingCycles *
        // pingThreadsPerCycle * pingPacketsPerThread, e.g. 2 * 3 * 5 = 15, as getStatics() shows.
        NetPing mNetPing = new NetPing(NetParam.getPingModel(), this);

        mNetPing.pingAddr = NetParam.getPingAddr();
        mNetPing.pingPort = NetParam.getPingPort();
        mNetPing.pingTimeout = NetParam.getTimeout(netType, netSubType);
        mNetPing.pingCycles = NetParam.getPingCycles(netType, netSubType);
        mNetPing.pingThreadsPerCycle = NetParam.getPingThreadsPerCycle(netType, netSubType);
        mNetPing.pingPacketsPerThread = NetParam.getPingPacketsPerThread(netType, netSubType);
        mNetPing.pingIntervalPerPacket = NetParam.getPingPacketInterval(netType, netSubType);

        return mNetPing;
    }

    /**
     * 发起ping操作 可以手动调用 也可以定时器调用
     */
    protected void startPing() {
        if (netCallback == null) {
            return; // 必要的参数为空
        }

        // 如果ping服务正在运行 就停掉
        if (netPing != null) {
            // A running ping is interrupted and cancelled before a new one starts; the new object
            // below replaces the reference, so callbacks from the old one fail the identity check.
            if (netPing.isAlive()) {
                netPing.interrupt();
                netPing.cancel();
                initPing(); // 上次的结果丢弃
            }
        }

        // 启动ping服务
        netPing = initPing();
        netPing.start();
    }

    // 初始化sniffer对象
    protected NetSniffer initSniffer() {
        // The sniffer's own snifferCount field is its retry limit, later passed to NetInfo as the
        // maximum attempts.
        NetSniffer mNetSniffer = new NetSniffer(NetParam.getSnifferModel(), this);

        mNetSniffer.snifferAddr = NetParam.getSnifferAddr();
        mNetSniffer.snifferPort = NetParam.getSnifferPort();
        mNetSniffer.snifferTimeout = NetParam.getTimeout(netType, netSubType);
        mNetSniffer.snifferCount = NetParam.getSnifferRetry(netType, netSubType);

        return mNetSniffer;
    }

    /**
     * 发起sniffer操作，如果已经有sniffer在运行，就重新启动<br>
     * 一般情况下由系统调用 上层不应该手动调用
     */
    public void monitor(boolean inReboot) {
        if (netCallback == null) {
            return;
        }

        // inReboot true resets both counters and restarts even a live sniffer; false starts one
        // only when none is held or the previous thread has ended, leaving a running sniffer
        // untouched.
        if (inReboot) {
            // sniffer计数重置
            snifferCount = 0;
            snifferFailed = 0;
        }

        if (netSniffer == null) {
            // 全新的sniffer
            netSniffer = initSniffer();
            netSniffer.start();
        } else {
            if (netSniffer.isAlive()) {
                if (inReboot) {
                    // running的sniffer 重启
                    netSniffer.interrupt();
                    netSniffer.cancel(); // 上次的结果丢弃
                    netSniffer = initSniffer();
                    netSniffer.start();
                }
            } else {
                // die的活sniffer 重启
                netSniffer = initSniffer();
                netSniffer.start();
            }
        }
    }

    // 外部读取最新的网络状态
    public NetInfo getLast() {
        return netInfo;
    }

    // 获取当前信号强度 只用于信号强度 通知 显示等
    protected int getSignal(NetType inNetType, NetSubType inNetSubType) {
        // Example: Mobile with HSDPA returns signalGsm; Mobile with 1xRTT was mapped to CDMA so it
        // returns signalCdma; Bluetooth, Ether or an Unknow subtype returns -100000.
        int signal = -100000; // 根据网络类型动态选择信号强度

        // 关联网络与信号
        if (NetType.WIFI == inNetType) {
            // WIFI网络
            signal = signalWifi;

        } else if (NetType.Mobile == inNetType) {
            // GSM+CDMA网络
            if (NetSubType.CDMA == inNetSubType) {
                signal = signalCdma;

            } else if (NetSubType.EVDO == inNetSubType) {
                signal = signalEvdo;

            } else if (NetSubType.GPRS == inNetSubType || NetSubType.EDGE == inNetSubType
                || NetSubType.HSDPA == inNetSubType || NetSubType.HSPA == inNetSubType
                || NetSubType.HSUPA == inNetSubType || NetSubType.UMTS == inNetSubType) {
                // GSM制式的网络使用GSM信号
                signal = signalGsm;

            } else if (NetSubType.Unknow == inNetSubType) {
                // 未知网络
            }
        }

        return signal; // 返回当前信号强度
    }

    // / <summary>
    // / 网络制式转换
    // / </summary>
    // / <returns>The net type.</returns>
    protected NetType convertNetType(int inSysNetType) {
        NetType type;

        // All mobile variants and WIMAX map to Mobile, so getSignal() looks for a cellular value
        // for them; any type not listed becomes Other.
        switch (inSysNetType) {
        // 移动网络
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_WIMAX:
                type = NetType.Mobile;
                break;

            // WIFI
            case ConnectivityManager.TYPE_WIFI:
                type = NetType.WIFI;
                break;

            // 蓝牙
            case ConnectivityManager.TYPE_BLUETOOTH:
                type = NetType.Bluetooth;
                break;

            // 以太网
            case ConnectivityManager.TYPE_ETHERNET:
                type = NetType.Ether;
                break;

            // 虚拟网络
            case ConnectivityManager.TYPE_DUMMY:
                type = NetType.Virtual;
                break;

            // 其他
            default:
                type = NetType.Other;
                break;
        }

        return type;
    }

    // / <summary>
    // / 网络子类型转换
    // / </summary>
    // / <returns>The net sub type.</returns>
    protected NetSubType convertNetSubType(int inSysNetSubType) {
        NetSubType type;

        // EVDO_0 and EVDO_A both map to EVDO and 1xRTT to CDMA; any code not listed, LTE included,
        // becomes Unknow, for which getSignal() returns the sentinel.
        switch (inSysNetSubType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:// 1
                type = NetSubType.GPRS;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:// 2
                type = NetSubType.EDGE;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:// 3
                type = NetSubType.UMTS;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:// 4
                type = NetSubType.CDMA;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:// 5
                type = NetSubType.EVDO;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:// 6
                type = NetSubType.EVDO;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:// 7
                type = NetSubType.CDMA;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:// 8
                type = NetSubType.HSDPA;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:// 9
                type = NetSubType.HSUPA;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:// 10
                type = NetSubType.HSPA;
                break;
            default:
                type = NetSubType.Unknow;
                break;
        }

        return type;
    }

    // 输出检测结果
    public String getResult() {
        String strResult = "";

        // Builds a text snapshot of the last NetInfo under a timestamp header; only the header is
        // returned when netInfo is null.
        strResult += "----" + DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()) + "----\n";
        if (netInfo != null) {
            strResult += "NetType: " + NetUtils.getNetTypeDesc(netInfo.netType) + "\n";
            strResult += "NetSubType: " + NetUtils.getNetSubTypeDesc(netInfo.netSubType) + "\n";
            strResult += "NetState: " + NetUtils.getNetStateDesc(netInfo.netState) + "\n";
            strResult += "NetSignal: " + NetUtils.getNetSignalDesc(netInfo.netSignal) + "\n";
            strResult += "NetQuality: " + NetUtils.getNetQualityDesc(netInfo.netQuality) + "\n";
            strResult += "NetDither: " + NetUtils.getNetDitherDesc(netInfo.netDither) + "\n";
        }
        return strResult;
    }

    public String getStatics() {
        String strResult = "";
        strResult += "Total Network Changed: " + eventNetwork + " times\n";
        strResult += "Total Signal Changed: " + eventSignal + " times\n";
        strResult += "Total Sniffer: " + snifferTotal + " times\n";
        strResult += "Total Ping Send: " + (pingTotal + pingCurrent) + " times\n";
        strResult += "\n";
        if (netInfo != null) {
            strResult += "Total Reported: " + netInfo.reportCount + " times\n";
            strResult += "Current Signal : " + netInfo.signalDbm + " dbm\n";
            // "left" is the attempt limit minus attempts done, e.g. a limit of 5 after 2 attempts
            // shows 3.
            strResult += "Current Sniffer: " + netInfo.snifferCount + ", left: "
                    + (netInfo.snifferMax - netInfo.snifferCount) + ", next wait: " + netInfo.snifferWait + " ms\n";
            strResult += "\n";
        }
        if (netSniffer != null) {
            if (NetModel.Tcp == netSniffer.model) {
                strResult += "The tcp sniffer is running..." + netSniffer.snifferAddr + netSniffer.snifferPort + "\n";
            } else if (NetModel.Icmp == netSniffer.model) {
                strResult += "The sniffer is running..." + netSniffer.snifferAddr + "\n";
            } else if (NetModel.Http == netSniffer.model) {
                strResult += "The http sniffer is running..." + netSniffer.snifferAddr + "\n";
            } else if (NetModel.System == netSniffer.model) {
                strResult += "The reachable sniffer is running..." + netSniffer.snifferAddr + "\n";
            } else if (NetModel.Dummy == netSniffer.model) {
                strResult += "Waitting...\n";
            } else {
                strResult += "other...\n";
            }
        }
        if (netPing != null) {
            if (NetModel.Tcp == netPing.model) {
                strResult += "The tcp sim ping is running..." + netPing.pingAddr + "\n";
            } else if (NetModel.Icmp == netPing.model) {
                strResult += "The ping is running... " + netPing.pingAddr + " for "
                        + (netPing.pingCycles * netPing.pingThreadsPerCycle * netPing.pingPacketsPerThread)
                        + " times\n";
            } else if (NetModel.Http == netPing.model) {
                strResult += "The http sim ping is running..." + netPing.pingAddr + "\n";
            } else if (NetModel.System == netPing.model) {
                strResult += "The reachable ping is running..." + netPing.pingAddr + "\n";
            } else if (NetModel.Dummy == netPing.model) {
                strResult += "Waitting...\n";
            } else {
                strResult += "other...\n";
            }
        }
        // Delay figures are printed only when at least one ping was counted, and are skipped at
        // 100% loss.
        if (netInfo != null && netInfo.pingCount > 0) {
            strResult += "try: " + netInfo.pingCount + " pings.\n";
            strResult += "lost: " + netInfo.pingLost + "%\n";
            if (netInfo.pingLost < 100) {
                strResult += "tmin: " + netInfo.pingMin + "ms\n";
                strResult += "tavg: " + netInfo.pingAvg + "ms\n";
                strResult += "tmax: " + netInfo.pingMax + "ms\n";
            }
        }

        return strResult;
    }

    // sniffer回调
    @Override
    public int netSnifferCallback(Object inNetSniffer, NetAction inAction) {
        int returnValue = 0;

        NetSniffer sniffer = netSniffer;
        // Progress marks one finished attempt; Success, Fail and any other action end the sniffer
        // and drop its reference so monitor() can later build a new one.
        if (sniffer != null && sniffer == inNetSniffer) {
            // sniffer事件是唯一的，完成或失败都销毁
            if (NetAction.Progress == inAction) {
                snifferCount++;
                snifferTotal++;
                if (sniffer.latency < 0) {
                    snifferFailed++;
                }
                // The returned value is the wait before the next attempt, chosen by network and
                // attempt number, and stored in NetInfo as snifferWait in milliseconds.
                returnValue = NetParam.getSnifferDelay(netType, netSubType, snifferCount); // 继续运行

                // 刷新网络状态信息
                netInfo.updateSniffer(snifferCount, returnValue, sniffer.snifferCount);

                // sniffer失败超过一次，确认为网络断开
                if (snifferFailed > 1) {
                    netInfo.updateQuality(snifferFailed, 100, 0, 0, 0);
                    report(requireReport); // 监控报告 可继续也可停止 即使联网过 最终还是断开管不了那么多了
                } else {
                    // 监控状态
                    report(false);
                }

            } else if (NetAction.Success == inAction) {
                // 删除事件对象
                netSniffer = null;

                // 监控状态
                report(false);

                // 启动Ping服务
                startPing();

            } else if (NetAction.Fail == inAction) {
                // 释放对象
                netSniffer = null;

                // 监控状态
                report(false);

            } else {
                // 释放对象
                netSniffer = null;

                // 监控状态
                report(false);
            }
        } else {
            // 发生冲突，用户异常操作
            Logger.d(TAG, "conflict in netSubObj while netSnifferCallback.");
        }

        return returnValue;
    }

    // ping回调
    @Override
    public int netPingCallback(Object inNetPing, NetAction inAction) {
        int returnValue = 0;

        NetPing ping = netPing;
        // Success and Cancel are handled alike: the finished count moves into pingTotal, quality
        // is updated, and if updateQuality reports a change monitor(false) starts a sniffer when
        // none is running. Progress only refreshes live figures without forcing, while Fail drops
        // the ping and runs monitor(false) to check reachability again. Calls from a ping that is
        // not the current one are ignored, and 0 is returned on every path.
        if (ping != null && inNetPing == ping) {
            boolean needPing = false; // 是否重发ping 初始化为不需要
            if (NetAction.Success == inAction) {
                // 接收到事件后就把ping对象清空
                pingTotal += ping.pingCountTotal; // 总次数累加
                pingCurrent = 0; // 当前归零

                needPing |= netInfo.updateQuality(ping.pingCountTotal, ping.pingLostRate, ping.pingDelayAvg,
                    ping.pingDelayMax, ping.pingDelayMin);
                if (needPing) {
                    monitor(false);
                }

                // 清空ping对象
                netPing = null;

                // 监控状态
                report(requireReport);

            } else if (NetAction.Cancel == inAction) {
                // 接收到事件后就把ping对象清空
                pingTotal += ping.pingCountTotal; // 总次数累加
                pingCurrent = 0; // 当前归零

                needPing |= netInfo.updateQuality(ping.pingCountTotal, ping.pingLostRate, ping.pingDelayAvg,
                    ping.pingDelayMax, ping.pingDelayMin);
                if (needPing) {
                    monitor(false);
                }

                // 清空ping对象
                netPing = null;

                // 监控状态
                report(requireReport);

            } else if (NetAction.Progress == inAction) {
                // 刷新ping数据
                pingCurrent = ping.pingCountTotal;

                // 刷新网络状态信息
                netInfo.updateQuality(ping.pingCountTotal, ping.pingLostRate, ping.pingDelayAvg,
                    ping.pingDelayMax, ping.pingDelayMin);

                // 监控状态
                report(false);

            } else if (NetAction.Fail == inAction) {
                // 触发sniffer
                netPing = null;
                monitor(false);

                // 监控状态
                report(requireReport);
            }
        }

        return returnValue;
    }
}
