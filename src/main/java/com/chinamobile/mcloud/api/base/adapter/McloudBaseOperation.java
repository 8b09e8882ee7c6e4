/*
 * Adapts an McsOperation to the McloudOperation interface: control calls pass straight through,
 * while result and status are converted into mcloud types on each call.
 */
package com.chinamobile.mcloud.api.base.adapter;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudResult;
import com.chinamobile.mcloud.api.base.McloudStatus;
import com.huawei.mcs.api.base.McsOperation;

import java.util.Map;

public class McloudBaseOperation implements McloudOperation {
	/**
	 * Set once in the constructor; if inOperation is null, every method throws
	 * NullPointerException.
	 */
	private McsOperation operation = null;
	public McloudBaseOperation(McsOperation inOperation){
		operation = inOperation;
	}
	public void cancel() {
		operation.cancel();
		
	}
	
	public void exec() {
		operation.exec();
	}
	
	public void pause() {
		operation.pause();
	}
	
	public void hangup() {
		operation.hangup();
	}
	
	public McloudResult result() {
		// Builds a new McloudResult on each call, so repeated calls return distinct objects
		// holding the operation's current result.
		return new McloudResult(operation.result());
	}
	
	public McloudStatus status() {
		return McloudBaseAdapterEnum.status(operation.status());
	}
	
	@Override
	public void option(Map<String, String> param) {
		operation.option(param);
	}

}
