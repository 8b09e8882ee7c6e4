package com.huawei.mcs.ability.net;

/**
 * Constants of the network detection.
 */
public final class NetConstant {

    /**
     * Detect model used when NET_DETECT_MODEL is missing or not recognised. NetParam still drops it
     * to Dummy when no detect address and port are configured.
     */
    public static final NetModel NET_MODEL_DEFAULT = NetModel.Tcp;

    /**
     * Wait in milliseconds before each sniffer attempt, by attempt number; the last entry repeats.
     */
    public static final int[] NET_SNIFFER_DELAYS_DEFAULT = {200, 500, 1000, 2000, 5000};

    // 网络类型
    public enum NetType {
        None, WIFI, Mobile, Bluetooth, Ether, Virtual, Other, Unknow
    }

    // 移动网络子类型
    public enum NetSubType {
        GPRS, EDGE, UMTS, CDMA, EVDO, HSDPA, HSUPA, HSPA, Unknow
    }

    // 网络状态
    public enum NetState {
        Disconnected, Unstable, Stable, Unknow
    }

    // 网络信号
    public enum NetSignal {
        None, Poor, Normal, Strong, Unknow
    }

    // 网络质量，从差到好
    public enum NetQuality {
        Lost, Bad, Low, Busy3, Busy2, Busy1, Normal, Good, Fine, Unknow
    }

    // 网络抖动
    public enum NetDither {
        None, Some, Part, Many, Unknow
    }

    // 侦测和Ping上报的事件
    public enum NetAction {
        Progress, Success, Fail, Cancel
    }

    // 上报方式：Default 有变化就报，Basic 只报基础信息的变化，Any 每次都报
    public enum NetReport {
        Default, Basic, Any
    }

    // 侦测方式
    public enum NetModel {
        Tcp, Icmp, Http, System, Dummy
    }

    private NetConstant() {
    }
}
