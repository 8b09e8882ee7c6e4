/*
 * Builds the XML body for deleting messages by catalog ID, message ID, or both, for one owner
 * number. pack calls checkInput first, which throws McsException on a bad request. It then writes
 * ownerMSISDN, followed by a catalogIDs list and a msgIDs list, each with a length attribute equal
 * to its array size.
 */
package com.huawei.mcs.cloud.msg.data.delcatalogmsg;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

/**
 * DelCatalogMsg Api接口里面的 请求参数
 *
 */
public class DelCatalogMsgInput extends McsInput {
	
	/**
	 * Applied to each array separately, so one request may name up to 200 catalogs and 200
	 * messages.
	 */
	public static final int DELETE_MAX_COUNT  = 200;
	
	public String msisdn; // 用户的主叫号码
	
	public String[] catalogIDs; // 目录ID

	public String[] msgIDs; // 消息ID
	
	@Override
	public String pack() throws McsException {
		
		checkInput();
		
		StringBuffer bodyBuffer = new StringBuffer();
		bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		bodyBuffer.append("<delCatalogMsg>");
		bodyBuffer.append("<ownerMSISDN>").append(escapeXml(msisdn)).append("</ownerMSISDN>");
		// A null array is written as an empty list with length="0". E.g. catalogIDs {"a","b"} with
		// msgIDs null give <catalogIDs length="2"><ID>a</ID><ID>b</ID></catalogIDs><msgIDs
		// length="0"></msgIDs>.
		int len = catalogIDs == null ? 0 : catalogIDs.length;
		bodyBuffer.append("<catalogIDs length=").append("\"" + len + "\"").append(">");
		for (int i = 0; i < len; i++) {
			bodyBuffer.append("<ID>").append(escapeXml(catalogIDs[i])).append("</ID>");
		}
		bodyBuffer.append("</catalogIDs>");
		
		len = msgIDs == null ? 0 : msgIDs.length;
		bodyBuffer.append("<msgIDs length=").append("\"" + len + "\"").append(">");
		for (int i = 0; i < len; i++) {
			bodyBuffer.append("<ID>").append(escapeXml(msgIDs[i])).append("</ID>");
		}
		bodyBuffer.append("</msgIDs>");
		
		bodyBuffer.append("</delCatalogMsg>");
		return bodyBuffer.toString();
	}


	@Override
	public String toString() {
		return "DelCatalogMsgInput [msisdn=" + msisdn + ", catalogIDs=" + Arrays.toString(catalogIDs) + ", msgIDs=" + Arrays.toString(msgIDs) + "]";
	}


	/**
	 * msisdn must be non-empty and at most 128 chars; the checks run in order, so only the first
	 * failure is reported.
	 */
	private void checkInput() throws McsException {
		
		if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128){
			throw new McsException(McsError.IllegalInputParam, "account is error", 0);
		}		

		if (catalogIDs != null && catalogIDs.length > DELETE_MAX_COUNT){
			throw new McsException(McsError.IllegalInputParam, "CatalogIDs is error", 0);
		}
	
		if (msgIDs != null && msgIDs.length > DELETE_MAX_COUNT){
			throw new McsException(McsError.IllegalInputParam, "msgIDs is error", 0);
		}
		
		// Only both arrays being null is rejected; an empty, non-null array passes.
		if (msgIDs == null && catalogIDs == null){
			throw new McsException(McsError.IllegalInputParam, "msgIDs and CatalogIDs are null", 0);
		}
	}

	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
