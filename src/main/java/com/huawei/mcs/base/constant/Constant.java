/*
 * Holds only the enum of five actions; the private constructor blocks instances.
 */
package com.huawei.mcs.base.constant;

/**
 * SDK公共常量
 */
public final class Constant {

    /**
     * 对请求或操作执行的动作，由McsStateManager按当前状态判断是否允许
     */
    public enum McsOperation {
        init, start, pause, cancel, hungup
    }

    private Constant() {
    }
}
