/*
 * Converts file nodes between the Mcs SDK model and the Mcloud model, either one node or a whole
 * array at a time. Toward Mcloud, each element goes to the McloudFileNode constructor. Toward Mcs,
 * fileNode copies each field by plain assignment and maps the two enum fields through
 * McloudFileAdapterEnum. Both array methods return null, not an empty array, when the input is
 * null or has length zero.
 */
package com.chinamobile.mcloud.api.file.adapter;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.huawei.mcs.api.file.McsFileNode;

public class McloudFileAdapterData {
	public static McloudFileNode[] fileNodes(McsFileNode[] inNodes) {
		McloudFileNode[] outNodes = null;

		if ((inNodes != null) && (inNodes.length > 0)) {
			int iNodeSize = inNodes.length;

			outNodes = new McloudFileNode[iNodeSize];

			// Each output slot is built from the input at the same index, so order is kept; a null
			// element is passed to the McloudFileNode constructor unchanged.
			for (int i = 0; i < iNodeSize; i++) {
				outNodes[i] = new McloudFileNode(inNodes[i]);
			}
		}

		return outNodes;
	}

	public static McsFileNode[] fileNodes(McloudFileNode[] inNodes) {
		McsFileNode[] outNodes = null;

		if ((inNodes != null) && (inNodes.length > 0)) {
			int iNodeSize = inNodes.length;

			outNodes = new McsFileNode[iNodeSize];

			for (int i = 0; i < iNodeSize; i++) {
				// A null element leaves a null slot, because fileNode returns null for null input.
				outNodes[i] = fileNode(inNodes[i]);
			}
		}

		return outNodes;
	}

	public static McsFileNode fileNode(McloudFileNode inNode) {
		McsFileNode outNode = null;
		if (null == inNode) {
			return outNode;
		}
		outNode = new McsFileNode();
		// Plain assignment means any object-valued field ends up shared between the two nodes
		// rather than duplicated.
		outNode.bigThumbURL = inNode.bigThumbURL;
		outNode.createTime = inNode.createTime;
		outNode.digest = inNode.digest;
		outNode.dirLevel = inNode.dirLevel;
		outNode.eTag = inNode.eTag;
		outNode.fields = inNode.fields;
		outNode.fullPathInID = inNode.fullPathInID;
		outNode.id = inNode.id;
		outNode.isFile = inNode.isFile;
		outNode.isFixed = inNode.isFixed;
		outNode.isNeedUpdate = inNode.isNeedUpdate;
		outNode.isNeedUpload = inNode.isNeedUpload;
		outNode.isShared = inNode.isShared;
		outNode.isSuccess = inNode.isSuccess;
		outNode.localBigThumbPath = inNode.localBigThumbPath;
		outNode.localPath = inNode.localPath;
		outNode.localThumbPath = inNode.localThumbPath;
		outNode.name = inNode.name;
		outNode.oldName = inNode.oldName;
		outNode.oldRemotePath = inNode.oldRemotePath;
		outNode.parentID = inNode.parentID;
		outNode.parentPath = inNode.parentPath;
		outNode.remotePath = inNode.remotePath;
		outNode.shareParentID = inNode.shareParentID;
		// shareType and type are the only fields that go through a mapping, because the two models
		// declare separate enum types; a null value stays null.
		outNode.shareType = McloudFileAdapterEnum.fileShareType(inNode.shareType);
		outNode.size = inNode.size;
		outNode.suffix = inNode.suffix;
		outNode.thumbnailURL = inNode.thumbnailURL;
		outNode.type = McloudFileAdapterEnum.fileType(inNode.type);
		outNode.updateTime = inNode.updateTime;
		outNode.uploadSize = inNode.uploadSize;
		outNode.version = inNode.version;
		return outNode;
	}
}
