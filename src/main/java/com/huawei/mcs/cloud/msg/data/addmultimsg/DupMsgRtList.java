package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * &lt;dupMsgRtList length="n"&gt; with one &lt;dupMsgRt&gt; per message. The list stays null when the
 * element has no entries.
 */
@Root(name = "dupMsgRtList", strict = false)
public class DupMsgRtList {

	@Attribute(name = "length", required = false)
	public int length;

	@ElementList(entry = "dupMsgRt", required = false, inline = true)
	public List<DupMsgRt> dupMsgRtList;

	@Override
	public String toString() {
		return "DupMsgRtList [length=" + length + ", dupMsgRtList=" + dupMsgRtList + "]";
	}
}
