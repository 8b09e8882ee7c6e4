/*
 * Declares the message backup calls, whose events reach a McloudMsgListener with McloudMsgNode
 * arrays. McloudSdk.init binds McloudMsgSdk to the shared McsApi.
 */
package com.chinamobile.mcloud.api.msg;

import com.chinamobile.mcloud.api.base.McloudOperation;

/**
 * Message (SMS/MMS) backup calls. Each returns an operation that runs when exec() is called.
 */
public interface McloudMsgApi {
	/**
	 * beginIndex and endIndex bound one page of sessions.
	 */
	McloudOperation listMsgSession(Object operator, McloudMsgListener listener, int beginIndex, int endIndex);

	McloudOperation listMsg(Object operator, McloudMsgListener listener, int beginIndex, int endIndex,
			McloudMsgNode.Order order, String msgContact);

	/**
	 * Backup, restore and delete each take both node and string arrays in one call.
	 */
	McloudOperation backupMsg(Object operator, McloudMsgListener listener, McloudMsgNode[] nodes,
			String[] sessionIDs);

	McloudOperation restoreMsg(Object operator, McloudMsgListener listener, McloudMsgNode[] nodes,
			String[] msgContacts);

	McloudOperation deleteMsg(Object operator, McloudMsgListener listener, McloudMsgNode[] nodes,
			String[] msgContacts, boolean recyFlag);

	McloudOperation sumMsg(Object operator, McloudMsgListener listener, int type);
}
