/*
 * Response object that Simple XML fills from the server reply with the resultCode attribute and an
 * optional addMultiMsgRt element; strict = false skips unlisted elements.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AddMultiMsgRes extends McsInput {

	@Attribute(name="resultCode",required=false)
	public int resultCode;
	
	@Element(name="addMultiMsgRt", required=false)
	public AddMultiMsgRt addMultiMsgRt;

	@Override
	public String pack() throws McsException {
		// Only read from XML, so there is no body to pack.
		return null;
	}
	
	@Override
	public String toString() {
		return "AddMultiMsgRes [resultCode=" + resultCode + ", addMultiMsgRt="
				+ addMultiMsgRt + "]";
	}

	
}
