package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * &lt;failMsgRtList length="n"&gt; with one &lt;failMsgRt&gt; per message. The list stays null when the
 * element has no entries.
 */
@Root(name = "failMsgRtList", strict = false)
public class FailMsgRtList {

	@Attribute(name = "length", required = false)
	public int length;

	@ElementList(entry = "failMsgRt", required = false, inline = true)
	public List<FailMsgRt> failMsgRtList;

	@Override
	public String toString() {
		return "FailMsgRtList [length=" + length + ", failMsgRtList=" + failMsgRtList + "]";
	}
}
