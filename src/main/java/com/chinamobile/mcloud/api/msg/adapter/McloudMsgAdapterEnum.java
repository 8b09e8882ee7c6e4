/*
 * Maps the enums nested in McloudMsgNode to the same-named constants of McsMsgNode and back, with
 * one static method per enum (Order, MsgType, BoxType, Result) and per direction. Each method
 * starts from null, returns null for a null input, and switches on the input to pick the constant
 * of the same name. There is no default branch, so a constant not named in any case also yields
 * null.
 */
package com.chinamobile.mcloud.api.msg.adapter;

import com.chinamobile.mcloud.api.msg.McloudMsgNode;
import com.huawei.mcs.api.msg.McsMsgNode;

public class McloudMsgAdapterEnum {
	/**
	 * Converts Order from McsMsgNode to McloudMsgNode. Each of the eight sort keys, plain and
	 * _Reverse, maps to its namesake, for example thread_Reverse to thread_Reverse.
	 */
	public static McloudMsgNode.Order msgOrder(McsMsgNode.Order inMsgOrder) {
		McloudMsgNode.Order order = null;
		
		if( inMsgOrder != null ) {
			switch( inMsgOrder ) {
				case date:
					order = McloudMsgNode.Order.date;
					break;
				case date_Reverse:
					order = McloudMsgNode.Order.date_Reverse;
					break;
				case sender:
					order = McloudMsgNode.Order.sender;
					break;
				case sender_Reverse:
					order = McloudMsgNode.Order.sender_Reverse;
					break;
				case receiver:
					order = McloudMsgNode.Order.receiver;
					break;
				case receiver_Reverse:
					order = McloudMsgNode.Order.receiver_Reverse;
					break;
				case thread:
					order = McloudMsgNode.Order.thread;
					break;
				case thread_Reverse:
					order = McloudMsgNode.Order.thread_Reverse;
					break;
			}
		}
		
		return order;
	}
	
	/**
	 * The reverse of the overload above: takes a McloudMsgNode.Order and returns the
	 * McsMsgNode.Order of the same name.
	 */
	public static McsMsgNode.Order msgOrder(McloudMsgNode.Order inMsgOrder) {
		McsMsgNode.Order order = null;
		
		if( inMsgOrder != null ) {
			switch( inMsgOrder ) {
				case date:
					order = McsMsgNode.Order.date;
					break;
				case date_Reverse:
					order = McsMsgNode.Order.date_Reverse;
					break;
				case sender:
					order = McsMsgNode.Order.sender;
					break;
				case sender_Reverse:
					order = McsMsgNode.Order.sender_Reverse;
					break;
				case receiver:
					order = McsMsgNode.Order.receiver;
					break;
				case receiver_Reverse:
					order = McsMsgNode.Order.receiver_Reverse;
					break;
				case thread:
					order = McsMsgNode.Order.thread;
					break;
				case thread_Reverse:
					order = McsMsgNode.Order.thread_Reverse;
					break;
			}
		}
		
		return order;
	}

	/**
	 * Used by McloudMsgAdapterData.msgNode for the msgType field. sms and mms are the only cases,
	 * so any other constant comes back as null.
	 */
	public static McsMsgNode.MsgType msgType(McloudMsgNode.MsgType inType) {
		McsMsgNode.MsgType type = null;
		
		if( inType != null ) {
			switch( inType ) {
				case sms:
					type = McsMsgNode.MsgType.sms;
					break;
				case mms:
					type = McsMsgNode.MsgType.mms;
					break;
			}
		}
		
		return type;
	}
	
	/**
	 * The inverse of the method above: the McsMsgNode sms or mms constant becomes its
	 * McloudMsgNode namesake, and null stays null.
	 */
	public static McloudMsgNode.MsgType msgType(McsMsgNode.MsgType inType) {
		McloudMsgNode.MsgType type = null;
		
		if( inType != null ) {
			switch( inType ) {
				case sms:
					type = McloudMsgNode.MsgType.sms;
					break;
				case mms:
					type = McloudMsgNode.MsgType.mms;
					break;
			}
		}
		
		return type;
	}
	
	/**
	 * Used by McloudMsgAdapterData.msgNode for boxType. The four boxes, inbox, outbox, draft and
	 * trash, map one to one.
	 */
	public static McsMsgNode.BoxType msgBoxType(McloudMsgNode.BoxType inType) {
		McsMsgNode.BoxType type = null;
		
		if( inType != null ) {
			switch( inType ) {
				case inbox:
					type = McsMsgNode.BoxType.inbox;
					break;
				case outbox:
					type = McsMsgNode.BoxType.outbox;
					break;
				case draft:
					type = McsMsgNode.BoxType.draft;
					break;
				case trash:
					type = McsMsgNode.BoxType.trash;
					break;
			}
		}
		
		return type;
	}
	
	/**
	 * The inverse direction for boxType, with the same four cases and the same null result for a
	 * null input.
	 */
	public static McloudMsgNode.BoxType msgBoxType(McsMsgNode.BoxType inType) {
		McloudMsgNode.BoxType type = null;
		
		if( inType != null ) {
			switch( inType ) {
				case inbox:
					type = McloudMsgNode.BoxType.inbox;
					break;
				case outbox:
					type = McloudMsgNode.BoxType.outbox;
					break;
				case draft:
					type = McloudMsgNode.BoxType.draft;
					break;
				case trash:
					type = McloudMsgNode.BoxType.trash;
					break;
			}
		}
		
		return type;
	}
	
	/**
	 * Converts Result from McsMsgNode to McloudMsgNode. success, duplication, fail and ignor keep
	 * their names across the two types.
	 */
	public static McloudMsgNode.Result msgResult(McsMsgNode.Result inResult) {
		McloudMsgNode.Result result = null;
		
		if( inResult != null ) {
			switch( inResult ) {
				case success:
					result = McloudMsgNode.Result.success;
					break;
				case duplication:
					result = McloudMsgNode.Result.duplication;
					break;
				case fail:
					result = McloudMsgNode.Result.fail;
					break;
				case ignor:
					result = McloudMsgNode.Result.ignor;
					break;
			}
		}
		
		return result;
	}
	
	/**
	 * This is the direction McloudMsgAdapterData.msgNode uses for the result field, so a node
	 * whose result is null reaches the McsMsgNode with a null result.
	 */
	public static McsMsgNode.Result msgResult(McloudMsgNode.Result inResult) {
		McsMsgNode.Result result = null;
		
		if( inResult != null ) {
			switch( inResult ) {
				case success:
					result = McsMsgNode.Result.success;
					break;
				case duplication:
					result = McsMsgNode.Result.duplication;
					break;
				case fail:
					result = McsMsgNode.Result.fail;
					break;
				case ignor:
					result = McsMsgNode.Result.ignor;
					break;
			}
		}
		
		return result;
	}
}
