/*
 * Provides the McloudMsgApi message operations by forwarding each call to the message API of a
 * wrapped McsApi: listing sessions and messages, backup, restore, delete and count. Each method
 * converts its arguments to Mcs form: the listener through McloudMsgAdapterOper, the order through
 * McloudMsgAdapterEnum and the nodes through McloudMsgAdapterData. The returned McsOperation is
 * wrapped by McloudBaseAdapterOper.operation. One shared instance is created on the first
 * getInstance call.
 */
package com.chinamobile.mcloud.api.msg;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.msg.adapter.McloudMsgAdapterData;
import com.chinamobile.mcloud.api.msg.adapter.McloudMsgAdapterEnum;
import com.chinamobile.mcloud.api.msg.adapter.McloudMsgAdapterOper;
import com.huawei.mcs.api.McsApi;
import com.huawei.mcs.api.base.McsOperation;

public class McloudMsgSdk implements McloudMsgApi {
	private McsApi mcsSdk = null;
	/**
	 * Shared instance returned by getInstance; it stays null until the first call.
	 */
	private static McloudMsgSdk instance = null;

	private McloudMsgSdk(McsApi inMcsSdk) {
		this.mcsSdk = inMcsSdk;
	}

	/**
	 * Only the McsApi from the first call is kept; later arguments are ignored. Synchronization
	 * ensures two concurrent first calls create just one instance.
	 */
	public static synchronized McloudMsgSdk getInstance(McsApi inMcsSdk) {
		if (instance == null) {
			instance = new McloudMsgSdk(inMcsSdk);
		}

		return instance;
	}

	@Override
	public McloudOperation listMsgSession(Object operator, McloudMsgListener listener, int beginIndex, int endIndex) {
		// The Mcs call takes the listener as its last argument, while this method takes it second;
		// the index bounds are passed on unchanged.
		McsOperation operation = mcsSdk.mcsMsgApi().listMsgSession(operator, beginIndex, endIndex,
				McloudMsgAdapterOper.msgListener(listener));
		return McloudBaseAdapterOper.operation(operation);
	}

	@Override
	public McloudOperation listMsg(Object operator, McloudMsgListener listener, int beginIndex, int endIndex,
			McloudMsgNode.Order order, String msgContact) {
		// order is converted through McloudMsgAdapterEnum.msgOrder, and msgContact is passed as
		// is.
		McsOperation operation = mcsSdk.mcsMsgApi().listMsg(operator, beginIndex, endIndex,
				McloudMsgAdapterEnum.msgOrder(order), msgContact, McloudMsgAdapterOper.msgListener(listener));
		return McloudBaseAdapterOper.operation(operation);
	}

	@Override
	public McloudOperation backupMsg(Object operator, McloudMsgListener listener, McloudMsgNode[] nodes,
			String[] sessionIDs) {
		// The nodes are converted to Mcs nodes, and sessionIDs is forwarded without conversion.
		McsOperation operation = mcsSdk.mcsMsgApi().backupMsg(operator, McloudMsgAdapterData.msgNodes(nodes),
				sessionIDs, McloudMsgAdapterOper.msgListener(listener));
		return McloudBaseAdapterOper.operation(operation);
	}

	@Override
	public McloudOperation restoreMsg(Object operator, McloudMsgListener listener, McloudMsgNode[] nodes,
			String[] msgContacts) {
		McsOperation operation = mcsSdk.mcsMsgApi().restoreMsg(operator, McloudMsgAdapterData.msgNodes(nodes),
				msgContacts, McloudMsgAdapterOper.msgListener(listener));
		return McloudBaseAdapterOper.operation(operation);
	}

	@Override
	public McloudOperation deleteMsg(Object operator, McloudMsgListener listener, McloudMsgNode[] nodes,
			String[] msgContacts, boolean recyFlag) {
		// recyFlag and msgContacts are forwarded unchanged; only the nodes and the listener are
		// converted.
		McsOperation operation = mcsSdk.mcsMsgApi().deleteMsg(operator, McloudMsgAdapterData.msgNodes(nodes),
				msgContacts, recyFlag, McloudMsgAdapterOper.msgListener(listener));
		return McloudBaseAdapterOper.operation(operation);
	}

	@Override
	public McloudOperation sumMsg(Object operator, McloudMsgListener listener, int type) {
		// Unlike the other calls, the Mcs sumMsg takes the listener before the trailing type
		// value, which is passed through unchanged.
		McsOperation operation = mcsSdk.mcsMsgApi().sumMsg(operator, McloudMsgAdapterOper.msgListener(listener),
				type);
		return McloudBaseAdapterOper.operation(operation);
	}
}
