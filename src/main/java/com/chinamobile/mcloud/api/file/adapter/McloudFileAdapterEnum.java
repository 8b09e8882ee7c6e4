/*
 * Maps each enum of the Mcloud file model to the Mcs constant of the same name, or back, with a
 * switch on the constant. Null input is handled per enum: the share, file type and thumb
 * conversions return null, order falls back to name, and sync type falls back to noSync. A
 * constant that matches no case keeps the preset result: null for share and thumb type, name for
 * order, and all for file type through its default branch. Thumb type and sync type are converted
 * in one direction only, from Mcloud to Mcs.
 */
package com.chinamobile.mcloud.api.file.adapter;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.huawei.mcs.api.file.McsFileNode;

public class McloudFileAdapterEnum {

	/**
	 * Only both, outlink and p2pshare have cases; any other input constant leaves the result null.
	 */
	public static McloudFileNode.ShareType fileShareType(McsFileNode.ShareType inFileShareType) {
		if (inFileShareType == null) {
			return null;
		}

		McloudFileNode.ShareType outFileShareType = null;
		switch (inFileShareType) {
		case both:
			outFileShareType = McloudFileNode.ShareType.both;
			break;
		case outlink:
			outFileShareType = McloudFileNode.ShareType.outlink;
			break;
		case p2pshare:
			outFileShareType = McloudFileNode.ShareType.p2pshare;
			break;
		}

		return outFileShareType;
	}

	/**
	 * Mirror of the method above; keeping the same three cases in both lets a share type survive a
	 * round trip.
	 */
	public static McsFileNode.ShareType fileShareType(McloudFileNode.ShareType inFileShareType) {
		if (inFileShareType == null) {
			return null;
		}

		McsFileNode.ShareType outFileShareType = null;
		switch (inFileShareType) {
		case both:
			outFileShareType = McsFileNode.ShareType.both;
			break;
		case outlink:
			outFileShareType = McsFileNode.ShareType.outlink;
			break;
		case p2pshare:
			outFileShareType = McsFileNode.ShareType.p2pshare;
			break;
		}

		return outFileShareType;
	}

	/**
	 * An input constant outside the eight listed ones is reported as all rather than null, so a
	 * non-null input always gives a non-null result.
	 */
	public static McloudFileNode.Type fileType(McsFileNode.Type inFileType) {
		if (inFileType == null) {
			return null;
		}

		McloudFileNode.Type outFileType = null;

		switch (inFileType) {
		case photo:
			outFileType = McloudFileNode.Type.photo;
			break;
		case audio:
			outFileType = McloudFileNode.Type.audio;
			break;
		case video:
			outFileType = McloudFileNode.Type.video;
			break;
		case document:
			outFileType = McloudFileNode.Type.document;
			break;
		case application:
			outFileType = McloudFileNode.Type.application;
			break;
		case all:
			outFileType = McloudFileNode.Type.all;
			break;
		case searchByName:
			outFileType = McloudFileNode.Type.searchByName;
			break;
		case searchByExt:
			outFileType = McloudFileNode.Type.searchByExt;
			break;
		default:
			outFileType = McloudFileNode.Type.all;
			break;
		}

		return outFileType;
	}

	/**
	 * Keeping this case list equal to the one above lets a type survive a round trip; a constant
	 * missing here would come back as all.
	 */
	public static McsFileNode.Type fileType(McloudFileNode.Type inFileType) {
		if (inFileType == null) {
			return null;
		}

		McsFileNode.Type outFileType = null;

		switch (inFileType) {
		case photo:
			outFileType = McsFileNode.Type.photo;
			break;
		case audio:
			outFileType = McsFileNode.Type.audio;
			break;
		case video:
			outFileType = McsFileNode.Type.video;
			break;
		case document:
			outFileType = McsFileNode.Type.document;
			break;
		case application:
			outFileType = McsFileNode.Type.application;
			break;
		case all:
			outFileType = McsFileNode.Type.all;
			break;
		case searchByName:
			outFileType = McsFileNode.Type.searchByName;
			break;
		case searchByExt:
			outFileType = McsFileNode.Type.searchByExt;
			break;
		default:
			outFileType = McsFileNode.Type.all;
			break;
		}

		return outFileType;
	}

	/**
	 * Only bigThumb, middleThumb and smallThumb are mapped; any other constant gives null, as null
	 * input does.
	 */
	public static McsFileNode.ThumbType thumbType(McloudFileNode.ThumbType inType) {
		if (inType == null) {
			return null;
		}

		McsFileNode.ThumbType outType = null;

		switch (inType) {
		case bigThumb:
			outType = McsFileNode.ThumbType.bigThumb;
			break;
		case middleThumb:
			outType = McsFileNode.ThumbType.middleThumb;
			break;
		case smallThumb:
			outType = McsFileNode.ThumbType.smallThumb;
			break;
		}

		return outType;
	}

	/**
	 * Null and unmatched input both fall back to name, so the result is never null. For example,
	 * passing null yields McloudFileNode.Order.name.
	 */
	public static McloudFileNode.Order fileOrder(McsFileNode.Order inFileOrder) {
		if (inFileOrder == null) {
			return McloudFileNode.Order.name;
		}

		McloudFileNode.Order outFileOrder = McloudFileNode.Order.name;

		switch (inFileOrder) {
		case name:
			outFileOrder = McloudFileNode.Order.name;
			break;
		case name_revers:
			outFileOrder = McloudFileNode.Order.name_revers;
			break;
		case createdate:
			outFileOrder = McloudFileNode.Order.createdate;
			break;
		case createdate_revers:
			outFileOrder = McloudFileNode.Order.createdate_revers;
			break;
		case updatedate:
			outFileOrder = McloudFileNode.Order.updatedate;
			break;
		case updatedate_revers:
			outFileOrder = McloudFileNode.Order.updatedate_revers;
			break;
		}

		return outFileOrder;
	}

	/**
	 * Same fallback to name as the reverse direction, so a missing order still reaches the Mcs
	 * side as a name sort.
	 */
	public static McsFileNode.Order fileOrder(McloudFileNode.Order inFileOrder) {
		if (inFileOrder == null) {
			return McsFileNode.Order.name;
		}

		McsFileNode.Order outFileOrder = McsFileNode.Order.name;

		switch (inFileOrder) {
		case name:
			outFileOrder = McsFileNode.Order.name;
			break;
		case name_revers:
			outFileOrder = McsFileNode.Order.name_revers;
			break;
		case createdate:
			outFileOrder = McsFileNode.Order.createdate;
			break;
		case createdate_revers:
			outFileOrder = McsFileNode.Order.createdate_revers;
			break;
		case updatedate:
			outFileOrder = McsFileNode.Order.updatedate;
			break;
		case updatedate_revers:
			outFileOrder = McsFileNode.Order.updatedate_revers;
			break;
		}

		return outFileOrder;
	}

	/**
	 * Null input, the preset value and the default branch all give noSync, so an unset or
	 * unmatched sync type is passed on as noSync.
	 */
	public static McsFileNode.SyncType fileSyncType(McloudFileNode.SyncType inSyncType) {
		if (inSyncType == null) {
			return McsFileNode.SyncType.noSync;
		}

		McsFileNode.SyncType outSyncType = McsFileNode.SyncType.noSync;

		switch (inSyncType) {
		case noSync:
			outSyncType = McsFileNode.SyncType.noSync;
			break;
		case autoSync:
			outSyncType = McsFileNode.SyncType.autoSync;
			break;
		case forceSync:
			outSyncType = McsFileNode.SyncType.forceSync;
			break;
		default:
			outSyncType = McsFileNode.SyncType.noSync;
			break;
		}

		return outSyncType;
	}
}
