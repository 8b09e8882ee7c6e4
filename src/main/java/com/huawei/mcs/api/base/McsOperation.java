package com.huawei.mcs.api.base;

import java.util.Map;

/**
 * An SDK operation made of one or more requests; its events go to the listener given at creation.
 */
public interface McsOperation {
	void option(Map<String, String> option);

	void exec();

	void cancel();

	void pause();

	void hangup();

	McsStatus status();

	McsResult result();
}
