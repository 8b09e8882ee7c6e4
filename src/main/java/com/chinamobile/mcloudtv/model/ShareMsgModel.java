/*
 * Serializable record of one share message: who sent it and their phone, an optional group catalog
 * ID, time, read state, whether it pops up, and the shared file IDs.
 */
package com.chinamobile.mcloudtv.model;

import java.io.Serializable;

public class ShareMsgModel implements Serializable{
	
	
	public int id;
	public String nickName ;
	public String catalogId;//群组ID，非群组可为空
	public String createTime;//时间
	public int type;//本地使用数据，1--->来自群组，2---来自好友
	public String state;//消息状态，0--->未读，1--->已读
	public int showMsg;//是否显示力方式，0，不弹框显示 1，弹框显示
	public String nodeIds ="";//文件ID（如果多个，用逗号分开）
	public String phone;//手机号码和nickName对应，即一个昵称对应一个手机号
	
	public String localPath;
		
	@Override  
    public String toString() { 
		// Only nickName and nodeIds appear here; nodeIds starts as an empty string, not null.
		return "ShareMsgModel{" + "nickName='" + nickName + '\'' + ", " + "nodeIds='" + nodeIds + '\'' + '}'; 
    }
}
