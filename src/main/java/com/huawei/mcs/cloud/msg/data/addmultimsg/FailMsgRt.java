package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One message of an addMultiMsg batch, named by seq: the oID it was sent with.
 */
@Root(name = "failMsgRt", strict = false)
public class FailMsgRt {

	@Element(name = "seq", required = false)
	public String seq;

	@Override
	public String toString() {
		return "FailMsgRt [seq=" + seq + "]";
	}
}
