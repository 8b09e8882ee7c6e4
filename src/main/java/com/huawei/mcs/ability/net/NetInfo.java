/*
 * Holds the latest picture of one network connection (type, subtype, ID, signal, ping-based
 * quality and jitter) and derives a connection state from them. Callers feed it through
 * updateNetInfo for type, ID and signal readings and through updateQuality for ping statistics.
 * Each path recomputes signal or quality, then runs calcState, and returns true when a ping test
 * should be run. Private setters change a field only when the value differs, and they raise either
 * a basic flag (type, subtype, ID, state) or an extension flag (signal, quality, jitter). These
 * flags stay raised until reported() clears them. Because updateNetInfo zeroes the ping statistics
 * whenever type, subtype or ID change, quality and jitter start again at Unknow on a new network.
 */
package com.huawei.mcs.ability.net;

import com.huawei.tep.utils.Logger;

public class NetInfo {
    private static final String TAG = "NetInfo";

    /**
     * Fields are public and can be read directly; assigning them from outside bypasses the
     * setters, so no change flag is raised.
     */
    public NetConstant.NetType netType = NetConstant.NetType.Unknow; // 网络类型
    public NetConstant.NetSubType netSubType = NetConstant.NetSubType.Unknow; // 子网络类型
    /**
     * Starts at 0, so a first updateNetInfo that passes ID 0 does not count as an ID change.
     */
    public int netID; // 网络ID，用来识别网络
    public NetConstant.NetState netState = NetConstant.NetState.Unknow; // 网络状态
    public NetConstant.NetSignal netSignal = NetConstant.NetSignal.Unknow; // 网络信号
    public NetConstant.NetQuality netQuality = NetConstant.NetQuality.Unknow; // 网络质量
    public NetConstant.NetDither netDither = NetConstant.NetDither.Unknow; // 网络抖动

    /**
     * Overwritten together by updateSniffer; nothing else in this class reads them.
     */
    protected int snifferCount = 0;
    protected int snifferWait = 0;
    protected int snifferMax = 0;

    /**
     * Written together by updateQuality and read by calcQuality and calcDither; a pingLost of
     * exactly 100 is treated as total loss.
     */
    protected int pingAvg = 0;
    protected int pingMax = 0;
    protected int pingMin = 0;
    protected int pingLost = 0;
    protected int pingCount = 0;

    // -100000 表示无效的信号强度值
    protected int signalDbm = -100000;

    /**
     * Counts calls to reported(); nothing here resets it.
     */
    protected int reportCount = 0;

    /**
     * Raised only by the private setters and cleared only by reported(), so changes from several
     * updates accumulate until they are reported.
     */
    private boolean infoChangedBasic = false;     // 基础信息，网络类型、网络ID等
    private boolean infoChangedExtension = false; // 扩展信息，网络信号、质量等

    public NetInfo() {
        // 没有特别需要做的
    }

    // 查询当前变化标志
    boolean isChangedBasic() {
        return infoChangedBasic;
    }

    boolean isChangedExtension() {
        return infoChangedExtension;
    }

    boolean isChangedDefault() {
        // True when either group has changed since the last reported().
        return infoChangedBasic | infoChangedExtension;
    }

    // 信息已上报，清空标志
    void reported() {
        // Call once the current values have been delivered; after this, the next real change
        // raises the flags again.
        reportCount++;
        infoChangedBasic = false;
        infoChangedExtension = false;
    }

    // 修改网络类型
    private boolean setNetType(NetConstant.NetType inNetType) {
        // Every setter follows this pattern: compare, and only on a real change assign, raise the
        // matching flag and return true; setting the same value twice leaves the flags untouched.
        boolean isChanged = false;
        if (inNetType != this.netType) {
            infoChangedBasic = true;
            isChanged = true;
            this.netType = inNetType;
        }

        return isChanged;
    }

    // 修改子网络类型
    private boolean setNetSubType(NetConstant.NetSubType inNetSubType) {
        boolean isChanged = false;
        if (inNetSubType != this.netSubType) {
            infoChangedBasic = true;
            isChanged = true;
            this.netSubType = inNetSubType;
        }

        return isChanged;
    }

    // 修改网络ID
    private boolean setNetID(int inNetID) {
        boolean isChanged = false;
        if (inNetID != this.netID) {
            infoChangedBasic = true;
            isChanged = true;
            this.netID = inNetID;
        }
        return isChanged;
    }

    // 设置网络状态
    private boolean setNetState(NetConstant.NetState inNetState) {
        boolean isChanged = false;
        if (inNetState != this.netState) {
            // State counts as basic information, so state transitions made by calcState show up in
            // isChangedBasic.
            infoChangedBasic = true;
            isChanged = true;
            this.netState = inNetState;
        }

        return isChanged;
    }

    // 设置网络信号
    private boolean setNetSignal(NetConstant.NetSignal inNetSignal) {
        boolean isChanged = false;
        if (inNetSignal != this.netSignal) {
            // Signal, quality and jitter raise the extension flag instead of the basic one.
            infoChangedExtension = true;
            isChanged = true;
            this.netSignal = inNetSignal;
        }

        return isChanged;
    }

    // 设置网络质量
    private boolean setNetQuality(NetConstant.NetQuality inNetQuality) {
        boolean isChanged = false;
        if (inNetQuality != this.netQuality) {
            infoChangedExtension = true;
            isChanged = true;
            this.netQuality = inNetQuality;
        }
        return isChanged;
    }

    // 设置网络抖动情况
    private boolean setNetDither(NetConstant.NetDither inNetDither) {
        boolean isChanged = false;
        if (inNetDither != this.netDither) {
            infoChangedExtension = true;
            isChanged = true;
            this.netDither = inNetDither;
        }
        return isChanged;
    }

    // 刷新侦测情况
    protected void updateSniffer(int inSnifferCount, int inSnifferWait, int inSnifferMax) {
        snifferCount = inSnifferCount;
        snifferWait = inSnifferWait;
        snifferMax = inSnifferMax;
    }

    /************************************************************************
     *
     * 可能导致网络状态改变的方法需要返回一个布尔值，用来告知调用方 是(true)否(false)需要进行PING测试
     *
     ************************************************************************/

      // 根据网络信号计算各种参数
    private boolean calcNetSignalInDbm(int inSignalDbm) {
        // Sorts the raw reading into a NetSignal band using NetParam thresholds for the current
        // type and subtype, then recomputes the state; netType and netSubType must already hold
        // the new network when this runs.
        NetConstant.NetSignal oldSignal = this.netSignal;
        boolean startPing = false; // 默认不需要Ping判断畅通情况

        // Stored before classification; the invalid marker -100000 maps to Unknow in every branch
        // that classifies a reading.
        this.signalDbm = inSignalDbm;

        // Wifi: a reading at or above the normal threshold is Strong, at or above the poor
        // threshold is Normal, and anything lower is Poor; the comparisons are inclusive, so a
        // reading equal to a threshold takes the higher band.
        if (NetConstant.NetType.WIFI == this.netType) {
            if (-100000 == this.signalDbm) {
                setNetSignal(NetConstant.NetSignal.Unknow);
            }
            else if (NetParam.getSignalNormal(this.netType, this.netSubType) <= this.signalDbm) {
                setNetSignal(NetConstant.NetSignal.Strong);
            }
            else if (NetParam.getSignalPoor(this.netType, this.netSubType) <= this.signalDbm) {
                setNetSignal(NetConstant.NetSignal.Normal);
            }
            else {
                setNetSignal(NetConstant.NetSignal.Poor);
            }
        }
        else if (NetConstant.NetType.Mobile == this.netType) {
             // Thresholds are fetched once for all mobile subtypes; CDMA, EVDO and the listed
             // subtypes below then apply the same inclusive banding as Wifi.
             int signalPoor = NetParam.getSignalPoor(this.netType, this.netSubType);
             int signalNormal = NetParam.getSignalNormal(this.netType, this.netSubType);

            if (NetConstant.NetSubType.CDMA == this.netSubType) {
                if (-100000 == this.signalDbm) {
                    setNetSignal(NetConstant.NetSignal.Unknow);
                }
                else if (signalNormal <= this.signalDbm) {
                    setNetSignal(NetConstant.NetSignal.Strong);
                }
                else if (signalPoor <= this.signalDbm) {
                    setNetSignal(NetConstant.NetSignal.Normal);
                }
                else {
                    setNetSignal(NetConstant.NetSignal.Poor);
                }
            }
            else if (NetConstant.NetSubType.EVDO == this.netSubType) {
                if (-100000 == this.signalDbm) {
                    setNetSignal(NetConstant.NetSignal.Unknow);
                }
                else if (signalNormal <= this.signalDbm) {
                    setNetSignal(NetConstant.NetSignal.Strong);
                }
                else if (signalPoor <= this.signalDbm) {
                    setNetSignal(NetConstant.NetSignal.Normal);
                }
                else {
                    setNetSignal(NetConstant.NetSignal.Poor);
                }
            }
            else if (NetConstant.NetSubType.GPRS == this.netSubType ||
                    NetConstant.NetSubType.EDGE == this.netSubType ||
                    NetConstant.NetSubType.HSDPA == this.netSubType ||
                    NetConstant.NetSubType.HSPA == this.netSubType ||
                    NetConstant.NetSubType.HSUPA == this.netSubType ||
                    NetConstant.NetSubType.UMTS == this.netSubType) {
                if (-100000 == this.signalDbm) {
                    setNetSignal(NetConstant.NetSignal.Unknow);
                }
                else if (this.signalDbm >= signalNormal) {
                    setNetSignal(NetConstant.NetSignal.Strong);
                }
                else if (this.signalDbm >= signalPoor) {
                    setNetSignal(NetConstant.NetSignal.Normal);
                }
                else {
                    setNetSignal(NetConstant.NetSignal.Poor);
                }
            }
            else {
                // 移动网络下网络子类型的值出现冲突
                Logger.d(TAG, "calcSignal(): NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; Conflict in NetSubType:" + this.netSubType);
                // 修改网络信号为未知
                setNetSignal(NetConstant.NetSignal.Unknow);
                // 修正网络强度值为无效值
                this.signalDbm = -100000;
            }
        }
        else {
            // Every type other than Wifi and Mobile has no signal bands, so the reading is ignored
            // and signal becomes Unknow.
            setNetSignal(NetConstant.NetSignal.Unknow);
        }

        // 增加一些异常情况的判断，主要目的是为了提高测试能力
        if ((NetConstant.NetType.WIFI == this.netType) || (NetConstant.NetType.Mobile == this.netType)) {
            // Wifi或移动网络情况下，信号强度属性应只能是Unknow、Poor、Normal、Strong
            if (NetConstant.NetSignal.None == this.netSignal) {
                Logger.d(TAG, "calcSignal(): NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; Conflict in NetSignal:" + this.netSignal);
            }
        }
        else if ((NetConstant.NetType.Bluetooth == this.netType)||
                (NetConstant.NetType.Ether == this.netType)||
                (NetConstant.NetType.Virtual == this.netType)||
                (NetConstant.NetType.Other == this.netType)||
                (NetConstant.NetType.None == this.netType)) {
            // 其他网络类型信号强度只能是未知
            if (NetConstant.NetSignal.Unknow != this.netSignal) {
                Logger.d(TAG, "calcSignal(): NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; Conflict in NetSignal:" + this.netSignal);
            }
        }
        else {
            // 未识别的网络类型，防错误
            Logger.d(TAG, "calcSignal(): Conflict in NetType:" + this.netType);
            // A type outside the known list is forced back to Unknow signal.
            setNetSignal(NetConstant.NetSignal.Unknow);
        }

        // 移动网络或Wifi网络信号强度由弱变强的时候，需要Ping
        if (((NetConstant.NetType.WIFI == this.netType) || (NetConstant.NetType.Mobile == this.netType))&&
                ((NetConstant.NetSignal.Unknow == oldSignal)||(NetConstant.NetSignal.Poor== oldSignal))&&
                ((NetConstant.NetSignal.Strong == this.netSignal)||(NetConstant.NetSignal.Normal == this.netSignal))) {
            // Ping is requested on recovery only: for example, Wifi going from Poor to Normal
            // returns true here, while Normal to Strong or Strong to Poor does not.
            startPing = true;
        }

        // 通过判断网络信号来设置网络状态
        startPing = calcState() | startPing;

        // calcState runs on every call because | does not short-circuit; the result is true if
        // either the signal recovery above or a state recovery asked for a ping.
        return startPing;
    }

    // 按网络信号和PING运行情况判断网络状态
    protected boolean calcState() {
        // State comes from a table over type, signal and quality. For Wifi and Mobile, flowing
        // quality (Fine through Busy3) gives Stable, except under Poor signal, where it gives
        // Unstable. Low or Bad gives Unstable, Lost gives Disconnected, and Unknow quality gives
        // Unknow. The old state is kept so that recovery can be detected at the end.
        NetConstant.NetState oldNetState = this.netState;
        boolean startPing = false; // 默认不需要Ping判断畅通情况

        // 设置网络状态
        if ((NetConstant.NetType.WIFI == this.netType) || (NetConstant.NetType.Mobile == this.netType)) {
            // Wifi或移动网络情况下，信号强度属性应只能是Unknow、Poor、Normal、Strong
            if (NetConstant.NetSignal.Unknow == this.netSignal) {
                if ((NetConstant.NetQuality.Fine == netQuality) ||
                        (NetConstant.NetQuality.Good == netQuality) ||
                        (NetConstant.NetQuality.Normal == netQuality) ||
                        (NetConstant.NetQuality.Busy1 == netQuality) ||
                        (NetConstant.NetQuality.Busy2 == netQuality) ||
                        (NetConstant.NetQuality.Busy3 == netQuality)) {
                    // 未知信号强度下，网络质量畅通，可以认定为网络状态稳定
                    setNetState(NetConstant.NetState.Stable);
                }
                else if ((NetConstant.NetQuality.Low == netQuality) ||
                        (NetConstant.NetQuality.Bad == netQuality)) {
                    // 未知信号强度下，网络质量不佳，可以认定为网络状态不稳定
                    setNetState(NetConstant.NetState.Unstable);
                }
                else if (NetConstant.NetQuality.Lost == netQuality) {
                    // 未知信号强度下，网络非常不佳，可以认定为当前没有可用网络
                    setNetState(NetConstant.NetState.Disconnected);
                }
                else if (NetConstant.NetQuality.Unknow == netQuality) {
                    // 未知信号强度，未知网络情况，可以认定为网络状态未知
                    Logger.d(TAG, "calcState() NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(this.netSignal) + "; netQuality:" + this.netQuality);
                    setNetState(NetConstant.NetState.Unknow);
                }
                else {
                    Logger.d(TAG, "calcState() NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(this.netSignal) + "; Conflict in netQuality" + this.netQuality);
                    setNetState(NetConstant.NetState.Unknow);
                }
            }
            else if (NetConstant.NetSignal.Poor == this.netSignal) {
                // Poor signal caps the state at Unstable even when the ping results look good.
                if ((NetConstant.NetQuality.Fine == netQuality) ||
                        (NetConstant.NetQuality.Good == netQuality) ||
                        (NetConstant.NetQuality.Normal == netQuality) ||
                        (NetConstant.NetQuality.Busy1 == netQuality) ||
                        (NetConstant.NetQuality.Busy2 == netQuality) ||
                        (NetConstant.NetQuality.Busy3 == netQuality)) {
                    // 信号较差下，网络畅通，一般不可能，但有可能出现
                    Logger.d(TAG, "calcState(): conflict in poor signal, netQuality=" + NetUtils.getNetQualityDesc(this.netQuality));
                    // 信号较差但网络畅通，按网络仍然不稳定的情况认定
                    setNetState(NetConstant.NetState.Unstable);
                } else if ((NetConstant.NetQuality.Low == netQuality) ||
                        (NetConstant.NetQuality.Bad == netQuality)) {
                    // 信号较差下，网络不佳，是可能的情况
                    setNetState(NetConstant.NetState.Unstable);
                }
                else if (NetConstant.NetQuality.Lost == netQuality) {
                    // 信号较差下，网络非常不佳，可以认定为当前没有可用网络
                    setNetState(NetConstant.NetState.Disconnected);
                }
                else if (NetConstant.NetQuality.Unknow == netQuality) {
                    // 网络质量未知，可以认定为网络状态未知
                    Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(this.netSignal) + "; netQuality:" + NetUtils.getNetQualityDesc(this.netQuality));
                    setNetState(NetConstant.NetState.Unknow);
                }
                else {
                    Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(this.netSignal) + "; Conflict in netQuality" + this.netQuality);
                    setNetState(NetConstant.NetState.Unknow);
                }
            }
            else if ((NetConstant.NetSignal.Normal == this.netSignal) ||
                    (NetConstant.NetSignal.Strong == this.netSignal)) {
                if ((NetConstant.NetQuality.Fine == netQuality) ||
                        (NetConstant.NetQuality.Good == netQuality) ||
                        (NetConstant.NetQuality.Normal == netQuality) ||
                        (NetConstant.NetQuality.Busy1 == netQuality) ||
                        (NetConstant.NetQuality.Busy2 == netQuality) ||
                        (NetConstant.NetQuality.Busy3 == netQuality)) {
                    // 正常或强信号下，网络畅通
                    // 认为网络状态稳定
                    setNetState(NetConstant.NetState.Stable);
                } else if ((NetConstant.NetQuality.Low == netQuality) ||
                        (NetConstant.NetQuality.Bad == netQuality)) {
                    // 正常或强信号下，网络不佳，认为网络状态不稳定
                    setNetState(NetConstant.NetState.Unstable);
                }
                else if (NetConstant.NetQuality.Lost == netQuality) {
                    // 网络非常不佳，可以认定为当前没有可用网络
                    setNetState(NetConstant.NetState.Disconnected);
                }
                else if (NetConstant.NetQuality.Unknow == netQuality) {
                    // 网络质量未知，可以认定为网络状态未知
                    Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(this.netSignal) + "; netQuality:" + netQuality);
                    setNetState(NetConstant.NetState.Unknow);
                }
                else {
                    Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(this.netSignal) + "; Conflict in netQuality" + this.netQuality);
                    setNetState(NetConstant.NetState.Unknow);
                }
            }
            else {
                // Signal None, or any value outside the four bands, makes the state Unknow.
                Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; Conflict in NetSignal:" + this.netSignal);
                setNetState(NetConstant.NetState.Unknow);
            }
        } else if ((NetConstant.NetType.Bluetooth == this.netType) ||
                (NetConstant.NetType.Ether == this.netType) ||
                (NetConstant.NetType.Virtual == this.netType) ||
                (NetConstant.NetType.Other == this.netType)) {
            // 其他网络类型信号强度只能是未知
            if (NetConstant.NetSignal.Unknow == this.netSignal) {
                // Non-radio types use the same quality table as Wifi or Mobile with Unknow signal;
                // any signal other than Unknow is treated as inconsistent.
                if ((NetConstant.NetQuality.Fine == netQuality) ||
                        (NetConstant.NetQuality.Good == netQuality) ||
                        (NetConstant.NetQuality.Normal == netQuality) ||
                        (NetConstant.NetQuality.Busy1 == netQuality) ||
                        (NetConstant.NetQuality.Busy2 == netQuality) ||
                        (NetConstant.NetQuality.Busy3 == netQuality)) {
                    // 未知信号强度下，网络质量畅通，可以认定为网络状态稳定
                    setNetState(NetConstant.NetState.Stable);
                }
                else if ((NetConstant.NetQuality.Low == netQuality) ||
                        (NetConstant.NetQuality.Bad == netQuality)) {
                    // 未知信号强度下，网络质量不佳，可以认定为网络状态不稳定
                    setNetState(NetConstant.NetState.Unstable);
                }
                else if (NetConstant.NetQuality.Lost == netQuality) {
                    // 未知信号强度下，网络非常不佳，可以认定为当前没有可用网络
                    setNetState(NetConstant.NetState.Disconnected);
                }
                else if (NetConstant.NetQuality.Unknow == netQuality) {
                    // 未知信号强度，未知网络情况，可以认定为网络状态未知
                    Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(this.netSignal) + "; netQuality:" + netQuality);
                    setNetState(NetConstant.NetState.Unknow);
                }
                else {
                    Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(this.netSignal) + "; Conflict in netQuality" + this.netQuality);
                    setNetState(NetConstant.NetState.Unknow);
                }
            }
            else {
                Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; Conflict in NetSignal:" + this.netSignal);
                setNetState(NetConstant.NetState.Unknow);
            }
        }
        else if (NetConstant.NetType.None == this.netType) {
            // 当前没有网络
            if (NetConstant.NetSignal.Unknow == this.netSignal) {
                // With no network, every known quality leads to Disconnected, including Unknow, so
                // a switch to type None, whose ping data has just been reset, reads as
                // Disconnected.
                if ((NetConstant.NetQuality.Fine == netQuality) ||
                        (NetConstant.NetQuality.Good == netQuality) ||
                        (NetConstant.NetQuality.Normal == netQuality) ||
                        (NetConstant.NetQuality.Busy1 == netQuality) ||
                        (NetConstant.NetQuality.Busy2 == netQuality) ||
                        (NetConstant.NetQuality.Busy3 == netQuality)) {
                    // 异常状态下，无可用网络，
                    // 增加个异常打印用来调测
                    Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(this.netSignal) + "; Conflict in netQuality" + this.netQuality);
                    setNetState(NetConstant.NetState.Disconnected);
                }
                else if ((NetConstant.NetQuality.Low == netQuality) ||
                        (NetConstant.NetQuality.Bad == netQuality)) {
                    // 异常状态下，无可用网络，
                    // 增加个异常打印用来调测
                    Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(this.netSignal) + "; Conflict in netQuality" + this.netQuality);
                    setNetState(NetConstant.NetState.Disconnected);
                }
                else if (NetConstant.NetQuality.Lost == netQuality) {
                    // 正常状态下，无可用网络，
                    setNetState(NetConstant.NetState.Disconnected);
                }
                else if (NetConstant.NetQuality.Unknow == netQuality) {
                    // 没有网络，网络质量未知，同样认定为无可用网络
                    setNetState(NetConstant.NetState.Disconnected);
                }
                else {
                    Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(this.netSignal) + "; Conflict in netQuality" + this.netQuality);
                    // A quality outside the listed values gives Unknow rather than Disconnected.
                    setNetState(NetConstant.NetState.Unknow);
                }
            }
            else {
                Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(this.netType) + "; Conflict in NetSignal:" + this.netSignal);
                setNetState(NetConstant.NetState.Unknow);
            }
        }
        else{
            // 未识别的网络类型
            Logger.d(TAG, "calcState(): Conflict in NetType:" + this.netType);
            setNetState(NetConstant.NetState.Unknow);
        }

        // 在网络由不佳变为稳定时触发Ping操作
        if (((NetConstant.NetState.Disconnected == oldNetState)||(NetConstant.NetState.Unstable == oldNetState)) &&
           (NetConstant.NetState.Stable == this.netState)) {
           // 在发现网络稳定性较差并有改善的时候才会切换到Ping状态
            startPing = true;
        }
        // True only on recovery to Stable from Disconnected or Unstable: Unstable to Stable
        // returns true, while Unknow to Stable and Stable to Stable return false.
        return startPing;
    }

    /**
     * Maps ping statistics to a quality band, checking loss before latency so that any loss
     * outranks a slow average: pingLost 15 gives Busy3 whatever pingAvg is, while pingLost 0 with
     * pingAvg 250 gives Good. Jitter is recomputed for every band except total loss and the
     * no-data case.
     */
    protected boolean calcQuality() {
        boolean startPing = false; // 默认不需要Ping判断畅通情况

        // pingCount 0 means no ping data, as after the reset in updateNetInfo; leftover nonzero
        // values are only logged, and both quality and jitter fall back to Unknow.
        if (this.pingCount == 0) {
            // 没有参考指标
            if ((this.pingLost > 0)||(this.pingAvg > 0)||(this.pingMax > 0)||(this.pingMin > 0)) {
                Logger.d(TAG, "calcQuality(): pingCount conflict, pingLost:" + this.pingLost + "; pingAvg:" + this.pingAvg + "; pingMax:" + this.pingMax + "; pingMin:" + this.pingMin);
            }
            setNetQuality(NetConstant.NetQuality.Unknow);
            setNetDither(NetConstant.NetDither.Unknow);
        }
        else{
            // With every packet lost there are no reply times, so jitter cannot be derived.
            if (100 == this.pingLost) {
                // 全部丢包，无法计算抖动
                setNetQuality(NetConstant.NetQuality.Lost);
                setNetDither(NetConstant.NetDither.Unknow);
            }
            else if (this.pingLost > 40) {
                setNetQuality(NetConstant.NetQuality.Bad);
                calcDither();
            }
            else if (this.pingLost > 20) {
                setNetQuality(NetConstant.NetQuality.Low);
                calcDither();
            }
            else if (this.pingLost > 10) {
                setNetQuality(NetConstant.NetQuality.Busy3);
                calcDither();
            }
            else if (this.pingLost > 0) {
                setNetQuality(NetConstant.NetQuality.Busy2);
                calcDither();
            }
            else if (this.pingAvg > 600) {
                setNetQuality(NetConstant.NetQuality.Busy1);
                calcDither();
            }
            else if (this.pingAvg > 300) {
                setNetQuality(NetConstant.NetQuality.Normal);
                calcDither();
            }
            else if (this.pingAvg > 100) {
                setNetQuality(NetConstant.NetQuality.Good);
                calcDither();
            }
            else {
                setNetQuality(NetConstant.NetQuality.Fine);
                calcDither();
            }
        }

        // 网络质量未知或不佳时需要Ping
        if ((NetConstant.NetQuality.Unknow == netQuality) ||
             (NetConstant.NetQuality.Lost == netQuality) ||
             (NetConstant.NetQuality.Bad == netQuality) ||
             (NetConstant.NetQuality.Low == netQuality)) {
            // Unknow, Lost, Bad and Low all ask for more pings, so a ping round reporting
            // pingCount 0 makes this return true.
            startPing = true;
        }

        // calcState reads netQuality, so it must run after quality is set; | makes it run even
        // when startPing is already true.
        return calcState() | startPing;
    }

    // 计算网络抖动情况
    public boolean calcDither() {
        // Compares reply times through truncated integer ratios avg/min, max/avg and max/min. For
        // example, min 50, avg 80, max 150 gives 1, 1, 3 and None; min 20, avg 60, max 90 gives 3,
        // 1, 4, which fails the first two tests and becomes Some because the maximum is under 100.
        int branch1 = 0;
        int branch2 = 0;
        int branch3 = 0;

        // All three must be positive, which also keeps the divisions below from dividing by zero.
        if ((this.pingMin > 0) && (this.pingAvg > 0) && (this.pingMax > 0)) {
            branch1 = this.pingAvg / this.pingMin;
            branch2 = this.pingMax / this.pingAvg;
            branch3 = this.pingMax / this.pingMin;

            if ((branch1 < 2) && (branch2 < 2) && (branch3 < 5)) {
                setNetDither(NetConstant.NetDither.None);
            } else if (branch1 < 2) {
                setNetDither(NetConstant.NetDither.Some);
            } else if (this.pingMax < 100) {
                // Uneven reply times still count only as Some while the maximum is below 100.
                setNetDither(NetConstant.NetDither.Some);
            } else if (branch2 < 2) {
                // Otherwise Many when the maximum stays under twice the average, else Part: min
                // 10, avg 80, max 120 gives ratios 8, 1 and Many; min 10, avg 50, max 200 gives 5,
                // 4 and Part.
                setNetDither(NetConstant.NetDither.Many);
            } else {
                setNetDither(NetConstant.NetDither.Part);
            }
        }
        else {
            // Ping信息未正常更新
            Logger.d(TAG, "netDither(): Conflict ping value, pingMin:" + this.pingMin + "; pingAvg:" + this.pingAvg + "; pingMax:" + this.pingMax);
            // 抖动设置成未知
            setNetDither(NetConstant.NetDither.Unknow);
        }
        // Always false; calcQuality ignores this return value.
        return false; // 默认不需要Ping判断畅通情况
    }

    // 更新网络质量
    protected boolean updateQuality(int inPingCount, int inPingLost, int inPingAvg, int inPingMax, int inPingMin) {
        Logger.d(TAG, "updateQuality(): pingCount:" + inPingCount + "; pingLost:" + inPingLost + "; pingAvg:" + inPingAvg + "; pingMin:" + inPingMin);

        // Values are stored unchecked, then calcQuality derives quality, jitter and state from
        // them, and its answer on whether to ping is passed back to the caller.
        this.pingCount = inPingCount;
        this.pingLost = inPingLost;
        this.pingAvg = inPingAvg;
        this.pingMax = inPingMax;
        this.pingMin = inPingMin;

        return calcQuality();
    }

    /**
     * Entry point for a connectivity reading. Type, subtype and ID are set first so that the
     * signal thresholds and the state table see the new network, and all three setters run because
     * |= does not short-circuit. Returns true when the network identity changed or when the signal
     * or state recovered.
     */
    protected boolean updateNetInfo(NetConstant.NetType inNetType, NetConstant.NetSubType inNetSubType, int inNetID, int inSignal) {
        // 设置网络类型
        boolean needCheck = false;

        boolean netTypeChanged = false;
        netTypeChanged |= setNetType(inNetType);
        netTypeChanged |= setNetSubType(inNetSubType);
        netTypeChanged |= setNetID(inNetID);
        if (netTypeChanged) {
            // Zeroing the ping statistics drives calcQuality to Unknow quality and jitter,
            // discarding measurements from the previous network; that state pass still sees the
            // old signal, and the signal call below recomputes the state with the new one.
            needCheck = true;

            // 网络有改变了，质量信息无效，需要重新收集
            this.updateQuality(0, 0, 0, 0, 0);
        }

        needCheck |= calcNetSignalInDbm(inSignal);

        return needCheck;
    }
}
