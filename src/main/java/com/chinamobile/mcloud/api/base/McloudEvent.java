package com.chinamobile.mcloud.api.base;

/**
 * Events handed to the Mcloud listeners. Each constant mirrors the McsEvent of the same name
 * (McloudBaseAdapterEnum.event), and callers compare them with == or switch on them.
 */
public enum McloudEvent {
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
