package com.huawei.mcs.api.base;

/**
 * States of a request or an operation. McsStateManager decides which actions each state allows.
 */
public enum McsStatus {
	waitting,
	running,
	pendding,
	succeed,
	paused,
	canceled,
	failed,
	sending
}
