/*
 * Converts message nodes between McloudMsgNode and McsMsgNode, one node or a whole array at a
 * time. msgNode copies fields by name and maps the msgType, boxType and result enums through
 * McloudMsgAdapterEnum. The array overloads convert element by element.
 */
package com.chinamobile.mcloud.api.msg.adapter;

import com.chinamobile.mcloud.api.msg.McloudMsgNode;
import com.huawei.mcs.api.msg.McsMsgNode;

public class McloudMsgAdapterData {
	/**
	 * A null input gives null. Otherwise a new McsMsgNode is filled field by field, with the three
	 * enum fields mapped by constant name.
	 */
	public static McsMsgNode msgNode(McloudMsgNode inNode) {
		McsMsgNode msgNode = null;

		if( inNode == null ) {
			msgNode = null;
		}
		else {
			msgNode = new McsMsgNode();
			msgNode.content = inNode.content;
			msgNode.sender = inNode.sender;
			msgNode.receiver = inNode.receiver;
			msgNode.time = inNode.time;
			msgNode.msgType = McloudMsgAdapterEnum.msgType(inNode.msgType);
			msgNode.boxType = McloudMsgAdapterEnum.msgBoxType(inNode.boxType);
			msgNode.isSend = inNode.isSend;
			msgNode.isRead = inNode.isRead;
			msgNode.result = McloudMsgAdapterEnum.msgResult(inNode.result);
			msgNode.id = inNode.id;
			msgNode.size = inNode.size;
			msgNode.number = inNode.number;
			msgNode.attachment = inNode.attachment;
			msgNode.fields = inNode.fields;
			msgNode.locked = inNode.locked;
		}
		
		return msgNode;
	}
	
	/**
	 * Both null and zero-length arrays give null, not an empty array. A null element becomes a
	 * null entry because msgNode returns null for it.
	 */
	public static McsMsgNode[] msgNodes(McloudMsgNode[] inNodes) {
		McsMsgNode[] outNodes = null;
		
		if( inNodes != null ) {
			int iNodeSize = inNodes.length;
			
			if( iNodeSize > 0 ) {
				outNodes = new McsMsgNode[iNodeSize];
				for( int i = 0; i < iNodeSize; ++i ) {
					outNodes[i] = msgNode(inNodes[i]);
				}
			}
		}
		
		return outNodes;
	}
	
	/**
	 * Same length rule as the overload above: a null or zero-length input returns null.
	 */
	public static McloudMsgNode[] msgNodes(McsMsgNode[] inNodes) {
		McloudMsgNode[] outNodes = null;
		
		if( inNodes != null ) {
			int iNodeSize = inNodes.length;
			
			if( iNodeSize > 0 ) {
				outNodes = new McloudMsgNode[iNodeSize];
				for( int i = 0; i < iNodeSize; ++i ) {
					outNodes[i] = new McloudMsgNode(inNodes[i]);
				}
			}
		}
		
		return outNodes;
	}
}
