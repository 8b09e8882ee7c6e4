package com.chinamobile.mcloud.api.base;

import java.util.Map;

/**
 * An operation returned by the Mcloud APIs. Nothing is sent until exec() is called; its events go
 * to the listener given when it was created.
 */
public interface McloudOperation {
	void option(Map<String, String> param);

	void exec();

	void cancel();

	void pause();

	void hangup();

	McloudStatus status();

	McloudResult result();
}
