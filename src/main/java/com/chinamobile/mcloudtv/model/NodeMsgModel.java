/*
 * Serializable record tying a type and nickName to a nodeId and catalogId.
 */
package com.chinamobile.mcloudtv.model;

import java.io.Serializable;

public class NodeMsgModel implements Serializable {

	public int type;
	public String nickName;
	public String catalogId;
	public int id;
	/**
	 * The empty-string default is always replaced by the constructor argument, which may be null.
	 */
	public String nodeId = "";

	public NodeMsgModel(int type, String nodeId, String catalogId, String nickName) {
		this.type = type;
		this.nodeId = nodeId;
		this.catalogId = catalogId;
		this.nickName = nickName;
	}
}
