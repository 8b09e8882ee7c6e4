/*
 * Represents one remote file or directory in mcloud terms, copied field by field from an
 * McsFileNode, together with the enums callers use to pick content type, listing order, sync and
 * share modes and thumbnail sizes. The constructor is the only way to build a node, so each node
 * mirrors an SDK node as it stood at conversion. type and shareType are converted through
 * McloudFileAdapterEnum; every other field is assigned directly. toString shows only type, name
 * and id.
 */
package com.chinamobile.mcloud.api.file;

import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterEnum;
import com.huawei.mcs.api.file.McsFileNode;

import java.util.Map;

public class McloudFileNode {
	/**
	 * Besides media kinds this includes all, searchByName and searchByExt; McloudFileSdk.search
	 * converts the chosen value with McloudFileAdapterEnum.fileType.
	 */
	public enum Type{
		photo,
		audio,
		video,
		document,
		application,
		all,
		searchByName,
		searchByExt
	}
	
	/**
	 * Each sort key comes as a plain and a _revers variant; listDir and search convert it with
	 * McloudFileAdapterEnum.fileOrder.
	 */
	public enum Order{
		name,
		name_revers,
		createdate,
		createdate_revers,
		updatedate,
		updatedate_revers
	}

	public enum Oper {
		create,
		download,
		overwrite
	}

	/**
	 * listDir converts this with McloudFileAdapterEnum.fileSyncType before calling the SDK.
	 */
	public enum SyncType{
		noSync,
		autoSync,
		forceSync
	}

	public enum ShareType{
		outlink,
		p2pshare,
		both
	}

	public enum ThumbType {
		bigThumb,
		middleThumb,
		smallThumb
	}
	
	public boolean isFile = false;
	public boolean isShared = false;
	public boolean isFixed = false;
	public boolean isNeedUpdate = false;
	public boolean isNeedUpload = false;
	public boolean isSuccess = false;
	public long uploadSize;
	public int dirLevel = 0;
	public long eTag = 0;
	public long size = 0;
	public long version = 0;
	public McloudFileNode.Type type;
	public McloudFileNode.ShareType shareType = null;
	public String name = null;
	public String createTime = null;
	public String updateTime = null;
	public String digest = null;
	public String remotePath = null;
	public String localPath = null;
	public String oldName = null;
	public String oldRemotePath = null;
	public String suffix = null;
	public String parentPath = null;
	public String thumbnailURL = null;
	public String localThumbPath = null; 
	public String bigThumbURL = null;
	public String localBigThumbPath = null;
	public String id = null;
	public String parentID = null;
	public String fullPathInID = null;
	public String shareParentID = null;
	public Map<String, String> fields;

	/**
	 * A null inNode leaves the field defaults: false flags, zero numbers, and null strings, type,
	 * shareType and fields.
	 */
	public McloudFileNode(McsFileNode inNode){
		if(null != inNode){
			isFile = inNode.isFile;
			isShared = inNode.isShared;
			isFixed = inNode.isFixed;
			isNeedUpdate = inNode.isNeedUpdate;
			isNeedUpload = inNode.isNeedUpload;
			isSuccess = inNode.isSuccess;
			uploadSize = inNode.uploadSize;
			type = McloudFileAdapterEnum.fileType(inNode.type);
			dirLevel = inNode.dirLevel;
			eTag = inNode.eTag;
			name = inNode.name;
			suffix = inNode.suffix;
			createTime = inNode.createTime;
			updateTime = inNode.updateTime;
			size = inNode.size;
			digest = inNode.digest;
			remotePath = inNode.remotePath;
			oldName = inNode.oldName;
			oldRemotePath = inNode.oldRemotePath;
			localPath = inNode.localPath;
			parentPath = inNode.parentPath;
			thumbnailURL = inNode.thumbnailURL;
			localThumbPath = inNode.localThumbPath;
			bigThumbURL = inNode.bigThumbURL;
			localBigThumbPath = inNode.localBigThumbPath;
			version = inNode.version;
			id = inNode.id;
			parentID = inNode.parentID;
			fullPathInID = inNode.fullPathInID;
			shareParentID = inNode.shareParentID;
			// fields holds the same map object as inNode, not a copy, so changes to the map show
			// through both nodes.
			fields = inNode.fields;
			// Converted through McloudFileAdapterEnum in the same way as type.
			shareType = McloudFileAdapterEnum.fileShareType(inNode.shareType);
		}
	}

	@Override
	public String toString() {
		return "FileNode [type=" + type + ", name=" + name + ", id=" + id + "]";
	}

}
