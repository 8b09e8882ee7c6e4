/*
 * Converts cloud listing records into McsFileNode objects, and translates node types and sort
 * orders to and from the integer codes used elsewhere. Folder records, whether from a flat array
 * or a nested tree, become nodes with isFile false. Content records become file nodes whose type
 * comes from covertType. The tree walk appends to a list the caller passes in, and reads the
 * folder cache table to build each folder's remote path. That path is filled only when the
 * parent's row is already cached. The enum converters keep no state, and each maps null and any
 * value outside its switch to a fixed default.
 */
package com.huawei.mcs.cloud.file.base;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFolderCacheModel;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.CatalogNode;
import com.huawei.mcs.cloud.file.data.ContentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件模块CatalogInfo数据转换
 */
public class FileNodeUtil {
    /**
     * Maps each folder record to a directory node. A null array yields an empty list rather than
     * null. Size, digest, type and parentID keep their defaults.
     */
    public static ArrayList<McsFileNode> parseCatalogInfoList2FileNode(CatalogInfo[] catalogInfoList) {
        ArrayList<McsFileNode> fileNodeList = new ArrayList<McsFileNode>();
        if (catalogInfoList != null) {
            for (CatalogInfo catalogInfo : catalogInfoList) {
                McsFileNode fileNode = new McsFileNode();

                fileNode.createTime = catalogInfo.createTime;
                fileNode.eTag = catalogInfo.dirEtag;
                fileNode.isFile = false;
                fileNode.id = catalogInfo.catalogID;
                fileNode.name = catalogInfo.catalogName;
                fileNode.updateTime = catalogInfo.updateTime;

                fileNodeList.add(fileNode);
            }
        }
        return fileNodeList;
    }

    /**
     * Maps each content record to a file node. Unlike the List overload, this one does not copy
     * parentCatalogId, so parentID stays unset on these nodes.
     */
    public static ArrayList<McsFileNode> parseContentInfoList2FileNode(ContentInfo[] contentInfoList) {
        ArrayList<McsFileNode> fileNodeList = new ArrayList<McsFileNode>();
        if (contentInfoList != null) {
            for (ContentInfo contentInfo : contentInfoList) {
                McsFileNode fileNode = new McsFileNode();

                fileNode.createTime = contentInfo.uploadTime;
                fileNode.digest = contentInfo.digest;
                fileNode.eTag = contentInfo.fileEtag;
                fileNode.isFile = true;
                fileNode.id = contentInfo.contentID;
                fileNode.name = contentInfo.contentName;
                fileNode.size = contentInfo.contentSize;
                fileNode.suffix = contentInfo.contentSuffix;
                fileNode.thumbnailURL = contentInfo.thumbnailURL;
                fileNode.bigThumbURL = contentInfo.bigthumbnailURL;
                // Codes other than 1, 2 or 3 become document; see covertType.
                fileNode.type = covertType(contentInfo.contentType);
                fileNode.updateTime = contentInfo.updateTime;
                fileNode.version = contentInfo.fileVersion;

                fileNodeList.add(fileNode);
            }
        }
        return fileNodeList;
    }

    /**
     * 解析文件文件目录扩展信息
     */
    public static ArrayList<McsFileNode> parseContentInfoList2FileNode(List<ContentInfo> contentInfoList, boolean isFileExtInfo) {
        // Both branches fill the same node fields, including parentID. The extended branch also
        // attaches a fields map. contentInfoList must not be null, since it is iterated directly.
        ArrayList<McsFileNode> fileNodeList = new ArrayList<>();
        if (isFileExtInfo) {
            for (ContentInfo contentInfo : contentInfoList) {
                McsFileNode fileNode = new McsFileNode();

                fileNode.createTime = contentInfo.uploadTime;
                fileNode.digest = contentInfo.digest;
                fileNode.eTag = contentInfo.fileEtag;
                fileNode.isFile = true;
                fileNode.id = contentInfo.contentID;
                fileNode.name = contentInfo.contentName;
                fileNode.parentID = contentInfo.parentCatalogId;
                fileNode.size = contentInfo.contentSize;
                fileNode.suffix = contentInfo.contentSuffix;
                fileNode.thumbnailURL = contentInfo.thumbnailURL;
                fileNode.bigThumbURL = contentInfo.bigthumbnailURL;
                fileNode.type = covertType(contentInfo.contentType);
                fileNode.updateTime = contentInfo.updateTime;
                fileNode.version = contentInfo.fileVersion;

                fileNodeList.add(fileNode);

                // The extended info holds four string keys. safestate is stored as its
                // String.valueOf form. The node was added to the list above, but it is the same
                // object, so setting fields afterwards still shows through the list.
                Map<String, String> extInfoMap = new HashMap<>();
                extInfoMap.put("presentURL", contentInfo.presentURL);
                extInfoMap.put("presentLURL", contentInfo.presentLURL);
                extInfoMap.put("presentHURL", contentInfo.presentHURL);
                extInfoMap.put("safestate", String.valueOf(contentInfo.safestate));

                fileNode.fields = extInfoMap;
            }
        } else {
            for (ContentInfo contentInfo : contentInfoList) {
                McsFileNode fileNode = new McsFileNode();

                fileNode.createTime = contentInfo.uploadTime;
                fileNode.digest = contentInfo.digest;
                fileNode.eTag = contentInfo.fileEtag;
                fileNode.isFile = true;
                fileNode.id = contentInfo.contentID;
                fileNode.name = contentInfo.contentName;
                fileNode.parentID = contentInfo.parentCatalogId;
                fileNode.size = contentInfo.contentSize;
                fileNode.suffix = contentInfo.contentSuffix;
                fileNode.thumbnailURL = contentInfo.thumbnailURL;
                fileNode.bigThumbURL = contentInfo.bigthumbnailURL;
                fileNode.type = covertType(contentInfo.contentType);
                fileNode.updateTime = contentInfo.updateTime;
                fileNode.version = contentInfo.fileVersion;

                fileNodeList.add(fileNode);
            }
        }

        return fileNodeList;
    }

    /**
     * 解析文件目录树扩展信息
     */
    public static List<McsFileNode> parseCatalogNodeList2FileNode(CatalogNode[] catalogNodeList, List<McsFileNode> fileNodeList, String parentCatalogID) {
        // Walks the tree depth-first, appending to the caller's fileNodeList and returning that
        // same list. Each node's parentID is the ID passed in for its level, and its children are
        // walked with its own catalogID as the parent. parentCatalogID must be non-null. Example:
        // walking [A{children [B]}] with parent P adds A with parent P, then B with parent A.
        if (catalogNodeList != null) {
            for (CatalogNode catalogNode : catalogNodeList) {
                // 跳过与父目录ID相同的节点本身，只解析其子节点
                if (!parentCatalogID.equals(catalogNode.catalogID)) {
                    McsFileNode fileNode = new McsFileNode();
                    fileNode.eTag = catalogNode.dirEtag;
                    fileNode.isFile = false;
                    fileNode.id = catalogNode.catalogID;
                    fileNode.name = catalogNode.catalogName;
                    fileNode.parentID = parentCatalogID;

                    // The parent's cached folder row supplies the path prefix; if the parent is
                    // not cached, remotePath stays unset. Example: cached prefix "/docs/" and name
                    // "a" give "/docs/a/". The lookup runs once per node, so siblings query the
                    // same parent row again and again.
                    FolderViewFolderCacheModel folderModel = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(), parentCatalogID);
                    if (folderModel != null) {
                        fileNode.remotePath = folderModel.remoteFullpath + catalogNode.catalogName + "/";
                    }
                    fileNodeList.add(fileNode);
                }
                // Recursion happens even for a node skipped above. A list that contains the parent
                // itself therefore still yields that parent's children, each with the right
                // parentID.
                if (catalogNode.childNodeList != null) {
                    parseCatalogNodeList2FileNode(catalogNode.childNodeList, fileNodeList, catalogNode.catalogID);
                }
            }
        }
        return fileNodeList;
    }

    /**
     * 文件类型转换
     */
    public static int covertFileType(McsFileNode.Type type) {
        // Reverses covertType for photo, audio and video (1, 2, 3). document maps to 99, which
        // covertType turns back into document, and searchByExt maps to 0. Null or any other value
        // yields -1.
        int retType = -1;
        if (type != null) {
            switch (type) {
                case photo:
                    retType = 1;
                    break;
                case audio:
                    retType = 2;
                    break;
                case video:
                    retType = 3;
                    break;

                case document:
                    retType = 99;
                    break;
                case searchByExt:
                    retType = 0;
                    break;
            }
        }
        return retType;
    }

    /**
     * 排序类型转换
     */
    public static int covertSortType(McsFileNode.Order type) {
        // Ascending and reverse variants share one code: both update orders give 0 and both create
        // orders give 4. Any other order, or null, falls back to 1. Direction comes separately
        // from covertSortDirection.
        int returnID = 1;
        if (type != null) {
            switch (type) {
                case updatedate:
                case updatedate_revers:
                    returnID = 0;
                    break;
                case createdate:
                case createdate_revers:
                    returnID = 4;
                    break;
            }
        }
        return returnID;
    }

    /**
     * 按后缀名查询时的排序类型转换
     */
    public static int covertSortTypeBySuffix(McsFileNode.Order type) {
        // Uses a different code table from covertSortType. Name orders give 1 and phototime orders
        // give 4. Everything else, including the date orders and null, gives 0.
        int returnID = 0;
        if (type != null) {
            switch (type) {
                case name:
                case name_revers:
                    returnID = 1;
                    break;
                case phototime:
                case phototime_revers:
                    returnID = 4;
                    break;
            }
        }
        return returnID;
    }

    /**
     * 升降序转换
     */
    public static int covertSortDirection(McsFileNode.Order type) {
        // Only the plain updatedate, createdate and name orders give 0; every _revers variant, any
        // other order and null give 1. Example: createdate_revers yields sort type 4 from
        // covertSortType and direction 1 here.
        int returnID = 1;
        if (type != null) {
            switch (type) {
                case updatedate:
                case createdate:
                case name:
                    returnID = 0;
                    break;
            }
        }
        return returnID;
    }

    /**
     * 将文件类型转换
     */
    public static McsFileNode.Type covertType(int type) {
        // Any code other than 1, 2 or 3, including 0 and 99, falls back to document.
        McsFileNode.Type retType = McsFileNode.Type.document;
        switch (type) {
            case 1:
                retType = McsFileNode.Type.photo;
                break;
            case 2:
                retType = McsFileNode.Type.audio;
                break;
            case 3:
                retType = McsFileNode.Type.video;
                break;
        }
        return retType;
    }
}
