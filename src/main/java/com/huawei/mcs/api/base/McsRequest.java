package com.huawei.mcs.api.base;

/**
 * A single request to a server; its outcome goes to the McsResponse given at creation.
 */
public interface McsRequest {
	void send();

	void cancel();

	McsStatus status();

	McsResult result();
}
