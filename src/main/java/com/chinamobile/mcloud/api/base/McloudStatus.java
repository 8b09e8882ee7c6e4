package com.chinamobile.mcloud.api.base;

/**
 * States of an operation, mapped by name from McsStatus (McloudBaseAdapterEnum.status).
 */
public enum McloudStatus {
	waitting,
	running,
	pendding,
	succeed,
	paused,
	canceled,
	failed
}
