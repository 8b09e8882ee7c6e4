package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * &lt;succMsgRtList length="n"&gt; with one &lt;succAddMsgRt&gt; per message. The list stays null when the
 * element has no entries.
 */
@Root(name = "succMsgRtList", strict = false)
public class SuccMsgRtList {

	@Attribute(name = "length", required = false)
	public int length;

	@ElementList(entry = "succAddMsgRt", required = false, inline = true)
	public List<SuccAddMsgRt> succAddMsgRtList;

	@Override
	public String toString() {
		return "SuccMsgRtList [length=" + length + ", succAddMsgRtList=" + succAddMsgRtList + "]";
	}
}
