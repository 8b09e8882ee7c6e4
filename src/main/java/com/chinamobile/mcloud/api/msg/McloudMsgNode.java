/*
 * Holds one SMS or MMS message in the Mcloud model, with public fields that callers read and write
 * directly. The converting constructor copies each field from an McsMsgNode, maps the three enum
 * fields through McloudMsgAdapterEnum, and keeps the defaults when given null. Equality compares
 * the toString text, which covers only some fields.
 */
package com.chinamobile.mcloud.api.msg;

import com.chinamobile.mcloud.api.msg.adapter.McloudMsgAdapterEnum;
import com.huawei.mcs.api.msg.McsMsgNode;

import java.util.Map;

public class McloudMsgNode {
	public enum MsgType {
		sms, mms
	};

	public enum BoxType {
		inbox, outbox, draft, trash
	};

	public enum Result {
		success, duplication, fail, ignor
	};

	public enum Order {
		date, date_Reverse, sender, sender_Reverse, receiver, receiver_Reverse, thread, thread_Reverse
	};

	public String content;
	public String sender;
	public String receiver;
	public String time;
	public MsgType msgType;
	public BoxType boxType;
	public boolean isSend;
	public boolean isRead;
	public Result result;
	public String id;
	public int size;
	public int number;
	public byte[] attachment;
	public Map<String, String> fields;

	/**
	 * 是否加锁
	 */
	public int locked;

	public McloudMsgNode() {

	}

	/**
	 * attachment and fields are assigned, not copied, so the new node shares them with inNode.
	 */
	public McloudMsgNode(McsMsgNode inNode) {
		if (null != inNode) {
			this.content = inNode.content;
			this.sender = inNode.sender;
			this.receiver = inNode.receiver;
			this.time = inNode.time;
			this.msgType = McloudMsgAdapterEnum.msgType(inNode.msgType);
			this.boxType = McloudMsgAdapterEnum.msgBoxType(inNode.boxType);
			this.isSend = inNode.isSend;
			this.isRead = inNode.isRead;
			this.result = McloudMsgAdapterEnum.msgResult(inNode.result);
			this.id = inNode.id;
			this.size = inNode.size;
			this.number = inNode.number;
			this.attachment = inNode.attachment;
			this.fields = inNode.fields;
			this.locked = inNode.locked;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if ((obj == null) || (obj instanceof McloudMsgNode == false)) {
			return false;
		}

		// Two nodes are equal when id, msgType, boxType, time, sender, receiver, content, isSend,
		// isRead and locked all match. size, number, result, attachment and fields are ignored, so
		// nodes that differ only in attachment compare equal.
		return (this.toString().equals(((McloudMsgNode) obj).toString()));
	}

	@Override
	public int hashCode() {
		// Returns the same value for every node, which keeps it consistent with equals; with
		// assertions enabled, the call throws AssertionError instead.
		assert false : "hashCode not designed";
		return 42;
	}

	@Override
	public String toString() {
		String sMsg = "MsgNode [" + " id=" + id + ", msgType=" + msgType + ", boxType=" + boxType + ", time=" + time
				+ ", sender=" + sender + ", receiver=" + receiver + ", content=" + content + ", isSend=" + isSend
				+ ", isRead=" + isRead + ", locked = " + locked + " ]";

		return sMsg;
	}

}
