package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One message of an addMultiMsg batch, named by seq: the oID it was sent with.
 */
@Root(name = "dupMsgRt", strict = false)
public class DupMsgRt {

	@Element(name = "seq", required = false)
	public String seq;

	@Override
	public String toString() {
		return "DupMsgRt [seq=" + seq + "]";
	}
}
