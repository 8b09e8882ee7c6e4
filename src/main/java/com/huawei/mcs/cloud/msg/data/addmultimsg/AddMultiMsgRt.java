package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Outcome of one addMultiMsg batch: the messages added, refused and already held, each list
 * naming its messages by seq (the oID they were sent with). The server sends all three lists,
 * with length="0" when one is empty.
 */
@Root(name = "addMultiMsgRt", strict = false)
public class AddMultiMsgRt {

	@Element(name = "succMsgRtList", required = false)
	public SuccMsgRtList succMsgRtList;

	@Element(name = "failMsgRtList", required = false)
	public FailMsgRtList failMsgRtList;

	@Element(name = "dupMsgRtList", required = false)
	public DupMsgRtList dupMsgRtList;

	@Override
	public String toString() {
		return "AddMultiMsgRt [succMsgRtList=" + succMsgRtList + ", failMsgRtList=" + failMsgRtList
				+ ", dupMsgRtList=" + dupMsgRtList + "]";
	}
}
