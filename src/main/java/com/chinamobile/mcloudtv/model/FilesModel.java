/*
 * Serializable record for one file entry, carried in intent extras such as a list of these.
 * Identity rests on nodeId: equals, hashCode and compareTo all compare it. Lists, sets and sorting
 * therefore treat two entries with the same nodeId as the same file whatever their other fields
 * hold.
 */
package com.chinamobile.mcloudtv.model;

import android.text.TextUtils;

import java.io.Serializable;

public class FilesModel implements Serializable,Comparable{
    private static final long serialVersionUID = 1L;
    public int id;
    public int type;
    public String catalogId;
    public String nodeId;
    public String nickName;
    public String filesName;
    public String filesPicUri;
    public int fileType;
    public String localPath;
    public String createTime;
    public boolean newShareInAuto;
    public String phone;
    public boolean firstPicMonth;
    public String simpleTime;
    public int tombstoned;
    public int tryCount;

    public FilesModel() {}

    /**
     * Copies only part of the source: id, type, nickName, fileType, localPath, phone and
     * simpleTime are left at their defaults.
     */
    public FilesModel(FilesModel filesModel) {
        this.filesPicUri = filesModel.filesPicUri;
        this.nodeId = filesModel.nodeId;
        this.newShareInAuto = filesModel.newShareInAuto;
        this.tombstoned = filesModel.tombstoned;
        this.catalogId = filesModel.catalogId;
        this.createTime = filesModel.createTime;
        this.filesName = filesModel.filesName;
        this.firstPicMonth = filesModel.firstPicMonth;
        this.tryCount = filesModel.tryCount;
    }

    public FilesModel(String filesPicUri,String filesName){
		this.filesPicUri = filesPicUri;
		this.filesName = filesName;
	}

	public int getTypeTombstoned() {
		return this.tombstoned;
	}

	public void setTombstoned(int tombstoned) {
		this.tombstoned = tombstoned;
	}

	public String getFilesName() {
		return filesName;
	}

	public void setFilesName(String filesName) {
		this.filesName = filesName;
	}

	@Override
	public boolean equals(Object o) {
		FilesModel nodeModel = (FilesModel) o;
		// A null or empty nodeId on either side makes the result false, so an entry without a
		// nodeId matches nothing, itself included.
		if(nodeModel ==null || TextUtils.isEmpty(nodeId) || TextUtils.isEmpty(nodeModel.nodeId)) {
			return false;
		}
		return this.nodeId.compareTo(nodeModel.nodeId) == 0 ;
	}

	@Override
	public int hashCode() {
		// Agrees with equals, since equal entries share the same non-empty nodeId and therefore
		// the same hash.
		return nodeId == null ? 0 : nodeId.hashCode();
	}

	@Override
	public int compareTo(Object another) {

		FilesModel nodeModel = (FilesModel) another;
		if(nodeModel == null) {
			return 1;
		}
		// Orders by nodeId string order; a null argument returns 1, so this entry compares greater
		// than null.
		return this.nodeId.compareTo(nodeModel.nodeId);
	}

	@Override
	public String toString() {

		return "FilesModel{" +
				"createTime='" + createTime + '\'' +
				", nodeId='" + nodeId + '\'' +
				'}';
	}
}
