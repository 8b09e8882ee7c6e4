package com.huawei.mcs.api.base;

/**
 * Events handed to McsResponse.mcsCallback and the operation listeners.
 */
public enum McsEvent {
	success,
	error,
	progress,
	canceled,
	paused,
	resumed,
	started,
	pendding,
	retry,
	sub_started
}
