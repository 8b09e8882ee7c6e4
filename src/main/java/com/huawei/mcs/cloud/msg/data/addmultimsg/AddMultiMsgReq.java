/*
 * Builds the XML body of an add-multiple-messages request from an array of UniMsg objects and a
 * user type. pack first runs checkParam, which walks every message through checkUniMsgParam and
 * throws McsException at the first field over its length limit. Only then does it call convertStr,
 * which wraps one convertUniMsgToStr fragment per message in an addMultiMsg document. The two
 * public fields are the only state and must be set before pack; a null uniMsgs is allowed and
 * yields an empty list.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.msg.data.MsgCtn;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

public class AddMultiMsgReq extends McsInput {

	/**
	 * Written as the text of usrType after the message list; it is not validated.
	 */
	public int usrType;

	/**
	 * Messages to pack; null is accepted and packed as an empty msgList. Each element is
	 * dereferenced by both checkParam and convertUniMsgToStr.
	 */
	public UniMsg[] uniMsgs;

	private static final String TAG = "AddMultiMsgReq";

	@Override
	public String pack() throws McsException {
		// Validation runs before any XML is built, so an over-long field aborts with McsException
		// and no partial body is produced or logged.
		checkParam();
		return convertStr();
	
	}
	
	private void checkParam() throws McsException{
		// A null array skips validation entirely, which matches convertStr emitting length="0" for
		// it.
		if(uniMsgs != null){
			for(UniMsg msg : uniMsgs){
				checkUniMsgParam(msg);	 
			}
		}
	
	}
	
	/**
	 * Writes the XML declaration, the addMultiMsg root, a msgList whose length attribute equals
	 * the array length, then usrType. E.g. two messages and usrType 1 give <msgList
	 * length="2"><uniMsg>…</uniMsg><uniMsg>…</uniMsg></msgList><usrType>1</usrType>.
	 */
	private String convertStr(){
		StringBuffer bodyBuffer = new StringBuffer();
		bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		bodyBuffer.append("<addMultiMsg>");
		if(uniMsgs != null){
			bodyBuffer.append("<msgList length=\""+uniMsgs.length+"\">");
			for(UniMsg msg : uniMsgs){
				bodyBuffer.append(convertUniMsgToStr(msg));
			}
			bodyBuffer.append("</msgList>");	
		}else{
			bodyBuffer.append("<msgList length=\"0\">");
			bodyBuffer.append("</msgList>");
		}
		bodyBuffer.append("<usrType>");
		bodyBuffer.append(usrType);
		bodyBuffer.append("</usrType>");
		bodyBuffer.append("</addMultiMsg>");
		Logger.d(TAG, "input.pack, packedData = " + bodyBuffer.toString());
		return bodyBuffer.toString();
	}
	/**
	 * Limits are counted in Java chars (UTF-16 units) via String.length(), not bytes, and a null
	 * field always passes. Checks run in declaration order, so the exception names only the first
	 * failing field. E.g. a 33-char msgID fails and a 32-char one passes.
	 */
	private void checkUniMsgParam(UniMsg uniMsg) throws McsException{
		
		if(uniMsg.msgID != null && uniMsg.msgID.length() > 32){
			throw new McsException(McsError.IllegalInputParam, "MsgID is error", 0);
		}
		if(uniMsg.oID != null && uniMsg.oID.length() > 128){
			throw new McsException(McsError.IllegalInputParam, "oID is error", 0);
		}
		if(uniMsg.usr != null && uniMsg.usr.length() > 128){
			throw new McsException(McsError.IllegalInputParam, "user is error", 0);
		}
		
		if(uniMsg.rcv != null && uniMsg.rcv.length() > 1024){
			throw new McsException(McsError.IllegalInputParam, "Rcv is error", 0);
		}
		
		if(uniMsg.snd != null && uniMsg.snd.length() > 128){
			throw new McsException(McsError.IllegalInputParam, "sed is error", 0);
		}
		
		if(uniMsg.ttl != null && uniMsg.ttl.length() > 4000){
			throw new McsException(McsError.IllegalInputParam, "ttl is error, size:"
									+ uniMsg.ttl.length() 
									+ ", ttl:" + uniMsg.ttl, 0);
		}
		if(uniMsg.t != null && uniMsg.t.length() > 14){
			throw new McsException(McsError.IllegalInputParam, "t is error", 0);
		}
		if(uniMsg.cc != null && uniMsg.cc.length() > 1024){
			throw new McsException(McsError.IllegalInputParam, "cc is error", 0);
		}
		if(uniMsg.bcc != null && uniMsg.bcc.length() > 1024){
			throw new McsException(McsError.IllegalInputParam, "bcc is error", 0);
		}
		if(uniMsg.ctlg != null && uniMsg.ctlg.length() > 32){
			throw new McsException(McsError.IllegalInputParam, "ctlg is error", 0);
		}
		if(uniMsg.txt != null && uniMsg.txt.length() > 4000){
			throw new McsException(McsError.IllegalInputParam, "txt is error", 0);
		}
		if(uniMsg.mCls != null && uniMsg.mCls.length() > 32){
			throw new McsException(McsError.IllegalInputParam, "MCls is error", 0);
		}
		if(uniMsg.mdType != null && uniMsg.mdType.length() > 7){
			throw new McsException(McsError.IllegalInputParam, "MdType is error", 0);
		}
		if(uniMsg.pID != null && uniMsg.pID.length() > 40){
			throw new McsException(McsError.IllegalInputParam, "pID is error", 0);
		}
		if(uniMsg.cmnt != null && uniMsg.cmnt.length() > 210){
			throw new McsException(McsError.IllegalInputParam, "Cmnt is error", 0);
		}
		if(uniMsg.attachInfo != null && uniMsg.attachInfo.length() > 1024){
			throw new McsException(McsError.IllegalInputParam, "AttachInfo is error", 0);
		}
		// Unlike the other checks, this one counts array elements rather than characters, allowing
		// up to 30 content entries per message.
		if(uniMsg.ctnLst != null && uniMsg.ctnLst.length > 30){
			throw new McsException(McsError.IllegalInputParam, "CtnLst is error", 0);
		}
		if(uniMsg.channel != null && uniMsg.channel.length() > 10){
			throw new McsException(McsError.IllegalInputParam, "Channel is error", 0);
		}
		if(uniMsg.extInfo != null && uniMsg.extInfo.length() > 1024){
			throw new McsException(McsError.IllegalInputParam, "ExtInfo is error", 0);
		}
	}
	/**
	 * Emits one uniMsg element with every tag present in a fixed order. Null strings become empty
	 * elements, and non-string fields are appended with their string value as is. The free-text
	 * fields rcv, snd, ttl and txt go through CommonUtil.addCDATA, while the other strings go
	 * through escapeXml.
	 */
	private String convertUniMsgToStr(UniMsg uniMsg){
		
		StringBuffer bodyBuffer = new StringBuffer();
		bodyBuffer.append("<uniMsg>");

		bodyBuffer.append("<msgID>").append(uniMsg.msgID == null ? "":escapeXml(uniMsg.msgID)).append("</msgID>");
		bodyBuffer.append("<oID>").append(uniMsg.oID == null ? "":escapeXml(uniMsg.oID)).append("</oID>");
		
		bodyBuffer.append("<usr>").append(uniMsg.usr == null ? "":escapeXml(uniMsg.usr)).append("</usr>");	
		bodyBuffer.append("<rcv>").append(uniMsg.rcv == null ? "" : CommonUtil.addCDATA(uniMsg.rcv)).append("</rcv>");
		
		bodyBuffer.append("<snd>").append(uniMsg.snd == null ? "" : CommonUtil.addCDATA(uniMsg.snd)).append("</snd>");
		bodyBuffer.append("<ttl>").append(uniMsg.ttl == null ? "" : CommonUtil.addCDATA(uniMsg.ttl)).append("</ttl>");
		bodyBuffer.append("<ttlType>").append(uniMsg.ttlType).append("</ttlType>");
		bodyBuffer.append("<mType>").append(uniMsg.mType).append("</mType>");
		
		bodyBuffer.append("<drct>").append(uniMsg.drct).append("</drct>");
		bodyBuffer.append("<lType>").append(uniMsg.lType).append("</lType>");
		bodyBuffer.append("<t>").append(uniMsg.t == null ? "" : escapeXml(uniMsg.t)).append("</t>");
		bodyBuffer.append("<sz>").append(uniMsg.sz).append("</sz>");
		bodyBuffer.append("<osz>").append(uniMsg.osz).append("</osz>");
		bodyBuffer.append("<flt>").append(uniMsg.flt).append("</flt>");
		bodyBuffer.append("<cc>").append(uniMsg.cc==null? "":escapeXml(uniMsg.cc)).append("</cc>");
		bodyBuffer.append("<bcc>").append(uniMsg.bcc==null ? "":escapeXml(uniMsg.bcc)).append("</bcc>");
		bodyBuffer.append("<ctlg>").append(uniMsg.ctlg == null? "":escapeXml(uniMsg.ctlg)).append("</ctlg>");
		bodyBuffer.append("<txt>").append(uniMsg.txt == null ? "":CommonUtil.addCDATA(uniMsg.txt)).append("</txt>");
		bodyBuffer.append("<txtType>").append(uniMsg.txtType).append("</txtType>");
	
		bodyBuffer.append("<mCls>").append(uniMsg.mCls == null ? "" : escapeXml(uniMsg.mCls)).append("</mCls>");
		bodyBuffer.append("<mdType>").append(uniMsg.mdType == null ? "" : escapeXml(uniMsg.mdType)).append("</mdType>");
		bodyBuffer.append("<pID>").append(uniMsg.pID == null ? "" : escapeXml(uniMsg.pID)).append("</pID>");
		bodyBuffer.append("<impt>").append(uniMsg.impt).append("</impt>");
		bodyBuffer.append("<dFlg>").append(uniMsg.dFlg).append("</dFlg>");
		bodyBuffer.append("<rdFlg>").append(uniMsg.rdFlg).append("</rdFlg>");

		bodyBuffer.append("<rpFlg>").append(uniMsg.rpFlg).append("</rpFlg>");
		bodyBuffer.append("<state>").append(uniMsg.state).append("</state>");
		bodyBuffer.append("<fwdFlg>").append(uniMsg.fwdFlg).append("</fwdFlg>");
		bodyBuffer.append("<cmnt>").append(uniMsg.cmnt == null? "" : escapeXml(uniMsg.cmnt)).append("</cmnt>");
		bodyBuffer.append("<cNum>").append(uniMsg.cNum).append("</cNum>");

		bodyBuffer.append("<attachInfo>").append(uniMsg.attachInfo == null? "" : escapeXml(uniMsg.attachInfo)).append("</attachInfo>");
		// An empty array is treated like null, so the list element always appears with a matching
		// length attribute.
		if(uniMsg.ctnLst != null&& uniMsg.ctnLst.length > 0){
			bodyBuffer.append("<ctnLst length=\"").append(uniMsg.ctnLst.length).append("\">");

			// Each content entry's string fields name, url and cid are escaped; sn, size, type and
			// ctn are appended directly.
			for(MsgCtn msgCtn : uniMsg.ctnLst){
			
				bodyBuffer.append("<msgCtn>");
				bodyBuffer.append("<sn>").append(msgCtn.sn).append("</sn>");
				bodyBuffer.append("<name>").append(msgCtn.name == null ? "" :escapeXml(msgCtn.name)).append("</name>");
				bodyBuffer.append("<size>").append(msgCtn.size).append("</size>");
				bodyBuffer.append("<type>").append(msgCtn.type ).append("</type>");
				bodyBuffer.append("<url>").append(msgCtn.url == null ? "" : escapeXml(msgCtn.url)).append("</url>");
				bodyBuffer.append("<cid>").append(msgCtn.cid == null ? "" : escapeXml(msgCtn.cid)).append("</cid>");
				bodyBuffer.append("<ctn>").append(msgCtn.ctn).append("</ctn>");
				bodyBuffer.append("</msgCtn>");
			}
		}else{
			// Only the opening tag differs between the branches; the closing tag below is shared
			// by both.
			bodyBuffer.append("<ctnLst length=\"0\">");
		}
		bodyBuffer.append("</ctnLst>");
	
		bodyBuffer.append("<channel>").append(uniMsg.channel == null ? "" : escapeXml(uniMsg.channel)).append("</channel>");
		bodyBuffer.append("<extInfo>").append(uniMsg.extInfo == null ? "" : escapeXml(uniMsg.extInfo)).append("</extInfo>");
		
		bodyBuffer.append("</uniMsg>");
		// Logs each message fragment on its own; convertStr then logs the whole document again.
		Logger.d(TAG, "input.pack, packedData = " + bodyBuffer.toString());
		return bodyBuffer.toString();
	}

	/**
	 * Replaces the five XML special characters, e.g. a<b becomes a&lt;b. Null returns null, so
	 * callers test for null first and write ""; appending a null String to a StringBuffer would
	 * write "null".
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// Capacity starts at the input length and grows when characters are escaped, e.g. "a&b" (3
		// chars) becomes "a&amp;b" (7 chars).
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
