/*
 * Keeps a local folder-view cache of cloud folders and files in step with sync data, and turns
 * cached rows into McsFileNode objects for callers. Lookups take a remote path, a catalog ID or a
 * content ID, try the folder table first and fall back to the file table, and build nodes through
 * the private converters. The writers build cache models from ContentInfo, CatalogInfo and
 * CatalogNode input and derive each row's remote full path from its parent's cached path. After
 * each CatalogInfo folder write they rewrite the paths of the cached subtree, so the order in
 * which parents and children arrive matters. Every database call uses McsRuntime.getContext(), and
 * several methods check it first and log instead of querying; idndCatalogID, read once at class
 * load, joined to the configured user ID marks the user's root catalog.
 */
package com.huawei.mcs.cloud.file.base;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.base.db.FolderViewFileCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.HiCloudSdkFolderPresetTableDb;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFolderCacheModel;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.CatalogNode;
import com.huawei.mcs.cloud.file.data.ContentInfo;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件缓存数据库工具类
 */
public class CacheDbUtil {
    public static final String TAG = "CacheDbUtil";
    
    /**
     * Value of ContentInfo.tombstoned or CatalogInfo.tombstoned that marks an entry as deleted;
     * the sync writers remove such entries from the cache instead of writing them.
     */
    private static final int TOMBSTONED_DELETE = 1;
    
    /**
     * sysFlag value of a fixed system catalog; convertFolderModelToFileNode turns it into isFixed,
     * and convertFileNodeToFolderModel writes it back for fixed nodes.
     */
    private static final int SYS_CATALOG = 1;
    
    /**
     * Value of the moved field that makes the sync writers drop the cached row rather than update
     * it.
     */
    private static final int MOVE = 1;
    
    // ID_ND目录，可以配置
    private static String idndCatalogID = "00019700101000000001";
    
    static {
        // Runs once in the static initializer, so the root catalog ID is fixed for the life of the
        // class and later config changes are not seen.
        String cacheIDND = McsConfig.get("hiCloud_userroot_id");
        // A null or empty config value keeps the built-in default ID.
        if (!StringUtil.isNullOrEmpty(cacheIDND)) {
            idndCatalogID = cacheIDND;
        }
    }
    
    /**
     * 根据文件路径在缓存中查找文件结构
     * <p>
     * 
     * @param remotePath 文件远程路径
     * @return 文件节点
     */
    public static McsFileNode getFileNodeByRemotePath(String remotePath) {
        // Delegates with isMustQuery set to true; the result is null in the same cases as the
        // overload below.
        return getFileNodeByRemotePath(remotePath, true);
    }

	/**
     * 根据文件路径在缓存中查找文件结构
     * <p>
     * 
     * @param remotePath 文件远程路径
     * @param isMustQuery 未使用
     * @return 文件节点
     */
    public static McsFileNode getFileNodeByRemotePath(String remotePath, boolean isMustQuery) {
        // Three input shapes are told apart. A leading slash means a cached remote full path. No
        // leading slash but a trailing slash means a catalog ID. Anything else means a content ID.
        // The result is null only when the context or path is null, a preset ID has no mapping, or
        // a full path matches no cached row.
        Logger.d(TAG, "getFileNodeByRemotePath,remotePath = " + remotePath);
        McsFileNode node = null;
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getFileNodeByRemotePath, context is null");
        }
        else if (remotePath == null) {
            Logger.e(TAG, "getFileNodeByRemotePath, remotePath is null");
        }
        else {
            // An empty path stands for the root catalog. It becomes idndCatalogID plus "/", so it
            // takes the catalog-ID branch below, which strips the slash again.
            if ("".equals(remotePath)) {
                remotePath = idndCatalogID + "/";
            }
            // Full-path form: the cached folder or file with this path is used. On a miss the
            // lookup is retried with the leading slash removed, e.g. "/Docs/a.txt" and then
            // "Docs/a.txt".
            if (remotePath.startsWith("/")) {
                node = getByRemotePath(remotePath);
                if (node == null) {
                    node = getByRemotePath(remotePath.substring(1));
                }
            }
            else {
                // Catalog-ID form: "abc/" becomes the ID "abc" before any table lookup.
                if (!remotePath.startsWith("/") && remotePath.endsWith("/")) {
                    remotePath = remotePath.substring(0, remotePath.length() - 1);
                    String catalogId = remotePath;
                    // When a preset-ID list is configured and contains this ID (a plain substring
                    // test on the configured string), the ID is treated as a preset ID and mapped
                    // to the real catalog ID through the preset table.
                    if (!TextUtils.isEmpty(McsConfig.get("hiCloud_Folder_Preset_ID"))) {
                        if (McsConfig.get("hiCloud_Folder_Preset_ID").contains(remotePath)) {
                            catalogId = HiCloudSdkFolderPresetTableDb.queryCatalogIdByPresetId(McsRuntime.getContext(), remotePath);
                            Logger.d(TAG, "queryCatalogIdByPresetId from db, catalogId = " + catalogId);
                            // No mapping for a preset ID ends the lookup with null, since node has
                            // not been assigned yet.
                            if (TextUtils.isEmpty(catalogId)) {
                                return node;
                            }
                            remotePath = catalogId;
                        }
                    }
                    FolderViewFolderCacheModel cacheModel = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(), remotePath);
                    // A catalog that is not cached still yields a folder node that carries only
                    // its ID, so this branch never returns null.
                    if (cacheModel == null) {
                        node = new McsFileNode();
                        node.id = remotePath;
                        node.isFile = false;
                    }
                    else {
                        node = convertFolderModelToFileNode(cacheModel);
                    }
                }
                else {
                    // Content-ID form: an uncached content ID still yields a bare file node with
                    // only the ID set.
                    FolderViewFileCacheModel model = FolderViewFileCacheTableDb.queryByContentId(McsRuntime.getContext(), remotePath);
                    if (model == null) {
                        node = new McsFileNode();
                        node.id = remotePath;
                        node.isFile = true;
                    }
                    else {
                        node = convertFileModelToFileNode(model);
                    }
                }
            }
        }
        return node;
    }
    
    /**
     * Folder rows win: the file table is consulted only when no folder has this full path. Returns
     * null when neither table matches.
     */
    private static McsFileNode getByRemotePath(String remotePath) {
        McsFileNode node;
        FolderViewFolderCacheModel cacheModel = FolderViewFolderCacheTableDb.queryByRemoteFilePath(McsRuntime.getContext(), remotePath);
        
        if (cacheModel == null) {
            FolderViewFileCacheModel model = FolderViewFileCacheTableDb.queryByRemotePath(McsRuntime.getContext(), remotePath);
            node = (model == null) ? null : convertFileModelToFileNode(model);
        }
        else {
            node = convertFolderModelToFileNode(cacheModel);
        }
        return node;
    }
    
    /**
     * 插入file_view缓存数据库
     * 
     * @param module 文件缓存模型
     * @return long 数据库操作结果，-1 插入失败
     * 
     */
    public static long insertDbCache(FolderViewFileCacheModel module) {
        // Returns -1 when the context or the model is null; otherwise it returns whatever the file
        // table's insertOrUpdate returns.
        long code = -1;
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getFileNodeByRemotePath, context is null");
        }
        else if (module == null) {
            Logger.e(TAG, "insertDbCache, fileNode is null");
        }
        else {
            code = FolderViewFileCacheTableDb.insertOrUpdate(McsRuntime.getContext(), module);
        }
        
        return code;
    }
    
    /*
     * 将FilerViewFolderCache数据模型转换为文件节点信息
     */
    private static McsFileNode convertFolderModelToFileNode(FolderViewFolderCacheModel model) {
        // Inverse of convertFileNodeToFolderModel for the folder columns. Size, digest and version
        // are not copied, so they keep McsFileNode's defaults.
        McsFileNode node = new McsFileNode();
        node.isFile = false;
        node.isFixed = model.sysFlag == SYS_CATALOG;
        // isNeedUpdate is true when the current etag differs from the one stored before the last
        // write. For example, dirEtag "6" and dirEtagOld "5" give true, and equal values give
        // false. With a null dirEtag the field keeps its default.
        if (null != model.dirEtag) {
            node.isNeedUpdate = !model.dirEtag.equals(model.dirEtagOld);
        }
        // Catalog types are mapped to the node's type through FileNodeUtil, the inverse of
        // covertFileType used when writing.
        node.type = FileNodeUtil.covertType(model.catalogType);
        node.dirLevel = model.catalogLevel;
        node.name = model.catalogName;
        node.createTime = model.createTime;
        node.updateTime = model.updateTime;
        node.remotePath = model.remoteFullpath;
        node.id = model.catalogID;
        node.parentID = model.parentCatalogID;
        return node;
    }
    
    /*
     * 将FilerViewFileCache数据模型转换为文件节点信息
     */
    private static McsFileNode convertFileModelToFileNode(FolderViewFileCacheModel model) {
        // Builds a file node from a cached content row. The row's uploadTime becomes createTime,
        // which mirrors convertFileNodeToFileModel.
        McsFileNode node = new McsFileNode();
        node.isFile = true;
        node.type = FileNodeUtil.covertType(model.contentType);
        node.name = model.contentName;
        node.createTime = model.uploadTime;
        node.updateTime = model.updateTime;
        node.size = model.contentSize;
        node.digest = model.digest;
        node.remotePath = model.remoteFullpath;
        node.thumbnailURL = model.thumbnailURL;
        node.bigThumbURL = model.bigthumbnailURL;
        // fileVersion is stored as text. A null value gives version 0; otherwise Long.valueOf
        // parses it and throws NumberFormatException on non-numeric text.
        node.version = model.fileVersion == null ? 0 : Long.valueOf(model.fileVersion);
        node.id = model.contentID;
        node.parentID = model.parentCatalogID;
        return node;
    }
    
    /**
     * 将文件节点信息转换为数据库模型FilerViewFolderCache
     * 
     * @param fileNode 文件节点
     * @return FolderViewFolderCacheModel 数据库模型
     */
    public static FolderViewFolderCacheModel convertFileNodeToFolderModel(McsFileNode fileNode) {
        // fileNode and its name must be non-null, because the sort key calls toLowerCase on the
        // name. sysFlag is set only for fixed nodes and otherwise keeps the model's default.
        // dirEtagOld is not set here.
        FolderViewFolderCacheModel model = new FolderViewFolderCacheModel();
        model.catalogID = fileNode.id;
        model.catalogName = fileNode.name;
        model.catalogLevel = fileNode.dirLevel;
        model.catalogSort = fileNode.name.toLowerCase(); // 排序规则
        model.catalogType = FileNodeUtil.covertFileType(fileNode.type);
        model.dirEtag = String.valueOf(fileNode.eTag);
        model.parentCatalogID = fileNode.parentID;
        model.remoteFullpath = fileNode.remotePath;
        if (fileNode.isFixed) {
            model.sysFlag = SYS_CATALOG;
        }
        model.updateTime = fileNode.updateTime;
        model.createTime = fileNode.createTime;
        return model;
    }

    /**
     * 将文件节点信息转换为数据库模型FilerViewFileCacheTable
     * <p>
     * 
     * @param fileNode 文件节点
     * @return FolderViewFileCacheModel 数据库模型
     * 
     */
    public static FolderViewFileCacheModel convertFileNodeToFileModel(McsFileNode fileNode) {
        // Copies only the ID, name, digest, path, parent, times and thumbnail URLs. Size, type,
        // version, etag and sort key keep the model's defaults. The node's createTime is stored as
        // uploadTime.
        FolderViewFileCacheModel model = new FolderViewFileCacheModel();
        model.contentID = fileNode.id;
        model.contentName = fileNode.name;
        model.digest = fileNode.digest;
        model.remoteFullpath = fileNode.remotePath;
        model.parentCatalogID = fileNode.parentID;
        model.updateTime = fileNode.updateTime;
        model.uploadTime = fileNode.createTime;
        model.thumbnailURL = fileNode.thumbnailURL;
        model.bigthumbnailURL = fileNode.bigThumbURL;
        
        return model;
    }
    
    /**
     * 批量根据文件路径查询目录树上的文件结构
     * 
     * @param path 文件路径列表
     * @return McsFileNode[] 文件节点列表，path为null时返回null
     * 
     */
    public static McsFileNode[] getFileNodeListByPath(String[] path) {
        // Resolves each path on its own. The array always has path.length slots, and a slot is
        // null wherever getFileNodeByRemotePath returns null for that entry.
        McsFileNode[] nodes = null;
        if (path == null) {
            Logger.e(TAG, "getFileNodeListByPath, path is null");
        }
        else {
            nodes = new McsFileNode[path.length];
            for (int i = 0; i < path.length; i++) {
                nodes[i] = getFileNodeByRemotePath(path[i], true);
            }
        }
        return nodes;
    }
    
    /**
     * 查询目录缓存，根据parentPath获取parentCatalogID，根据parentCatalogID 查询所有子目录缓存和所有子文件缓存
     * 
     * @param remotePath 目录远程路径
     * @param startIndex 起始序号
     * @param endIndex 结束序号，为0时查询全部
     * @param fileOrder 排序方式
     * @return McsFileNode[] 文件节点列表
     * 
     */
    
    public static McsFileNode[] getFileNodeListByPath(String remotePath, int startIndex, int endIndex, McsFileNode.Order fileOrder) {
        // An order of 0 lists folders before files; any other value lists files first. Each table
        // also sorts its own rows by fileOrder.
        int order = FileNodeUtil.covertSortDirection(fileOrder);
        
        McsFileNode[] nodes = null;
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getFileNodeListByPath, context is null");
        }
        else {
            // The listed directory must itself be cached as a folder row, or the result is null.
            // An empty but cached directory gives an empty array, not null.
            FolderViewFolderCacheModel model = getFolderCacheModelByPath(McsRuntime.getContext(), remotePath);
            if ((null == model) || (null == model.catalogID)) {
                Logger.e(TAG, "getFileNodeListByPath, no catalogPath, catalogPath = " + remotePath);
            }
            else {
                List<FolderViewFolderCacheModel> catalogList = new ArrayList<FolderViewFolderCacheModel>();
                List<FolderViewFileCacheModel> contentList = new ArrayList<FolderViewFileCacheModel>();
                List<McsFileNode> nodeList = new ArrayList<McsFileNode>();
                
                // 查询全部，目录和文件分别查询再合并
                if (0 == endIndex) {
                    // Full listing: both complete lists are fetched and concatenated in the order
                    // chosen by order, with null query results skipped.
                    if (0 == order) {
                        // 先文件夹后文件
                        catalogList = FolderViewFolderCacheTableDb.queryAllFolderModel(McsRuntime.getContext(),
                                model.catalogID,
                                fileOrder);
                        contentList = FolderViewFileCacheTableDb.queryAllFileModel(McsRuntime.getContext(),
                                model.catalogID,
                                fileOrder);
                        if (catalogList != null) {
                            for (FolderViewFolderCacheModel catalogItem : catalogList) {
                                nodeList.add(convertFolderModelToFileNode(catalogItem));
                            }
                        }
                        if (contentList != null) {
                            for (FolderViewFileCacheModel contentItem : contentList) {
                                nodeList.add(convertFileModelToFileNode(contentItem));
                            }
                        }
                    }
                    else {
                        contentList = FolderViewFileCacheTableDb.queryAllFileModel(McsRuntime.getContext(),
                                model.catalogID,
                                fileOrder);
                        catalogList = FolderViewFolderCacheTableDb.queryAllFolderModel(McsRuntime.getContext(),
                                model.catalogID,
                                fileOrder);
                        if (contentList != null) {
                            for (FolderViewFileCacheModel contentItem : contentList) {
                                nodeList.add(convertFileModelToFileNode(contentItem));
                            }
                        }
                        if (catalogList != null) {
                            for (FolderViewFolderCacheModel catalogItem : catalogList) {
                                nodeList.add(convertFolderModelToFileNode(catalogItem));
                            }
                        }
                    }
                }
                else {
                    // startIndex and endIndex are 1-based and inclusive. startIndex 1 and endIndex
                    // 20 give length 20 at zero-based offset 0. startIndex 21 and endIndex 40 give
                    // offset 20.
                    int length = endIndex - startIndex + 1;
                    int size = startIndex - 1;
                    
                    // Folders-first paging treats the children as one list made of all folders
                    // followed by all files, and cuts the window from that list.
                    if (0 == order) {
                        // 先文件夹后文件
                        catalogList = FolderViewFolderCacheTableDb.queryByIndex(McsRuntime.getContext(),
                                model.catalogID,
                                size,
                                length,
                                fileOrder);
                        if (catalogList == null || catalogList.isEmpty()) {
                            // No folders fall in this window. Files fill it from the offset less
                            // the total number of cached folders under the catalog.
                            int catalogTotalNum = FolderViewFolderCacheTableDb.totalNumOfCatalog(McsRuntime.getContext(),
                                    model.catalogID);
                            // Example: with 25 cached folders, startIndex 31 and endIndex 40, the
                            // folder query at offset 30 is empty, so ten files are read from
                            // offset 30 - 25 = 5.
                            contentList = FolderViewFileCacheTableDb.queryByIndex(McsRuntime.getContext(),
                                    model.catalogID,
                                    size - catalogTotalNum,
                                    length,
                                    fileOrder);
                        }
                        else if (catalogList.size() < length) {
                            // The window straddles the folder-file boundary, and the leading files
                            // fill the unused slots. Example: 25 folders, startIndex 21 and
                            // endIndex 30 give folders at offsets 20 to 24 plus files at offsets 0
                            // to 4.
                            contentList = FolderViewFileCacheTableDb.queryByIndex(McsRuntime.getContext(),
                                    model.catalogID,
                                    0,
                                    length - catalogList.size(),
                                    fileOrder);
                        }
                        if (catalogList != null) {
                            for (FolderViewFolderCacheModel catalogItem : catalogList) {
                                nodeList.add(convertFolderModelToFileNode(catalogItem));
                            }
                        }
                        if (contentList != null) {
                            for (FolderViewFileCacheModel contentItem : contentList) {
                                nodeList.add(convertFileModelToFileNode(contentItem));
                            }
                        }
                    }
                    else {
                        // Files-first paging mirrors the branch above with the roles swapped:
                        // files are read at the window offset, and folders fill what is left.
                        contentList = FolderViewFileCacheTableDb.queryByIndex(McsRuntime.getContext(),
                                model.catalogID,
                                size,
                                length,
                                fileOrder);
                        
                        if (contentList == null || contentList.isEmpty()) {
                            // No files fall in this window. Folders fill it from the offset less
                            // the total number of cached files under the catalog.
                            int contentTotalNum = FolderViewFileCacheTableDb.totalNumOfCatalog(McsRuntime.getContext(),
                                    model.catalogID);
                            // Example: with 12 cached files, startIndex 16 and endIndex 20, the
                            // file query at offset 15 is empty, so folders are read from offset 15
                            // - 12 = 3, length 5.
                            catalogList = FolderViewFolderCacheTableDb.queryByIndex(McsRuntime.getContext(),
                                    model.catalogID,
                                    size - contentTotalNum,
                                    length,
                                    fileOrder);
                        }
                        else if (contentList.size() < length) {
                            // Straddling window: after a short page of files, folders are taken
                            // from offset 0 to make up length minus the number of files returned.
                            catalogList = FolderViewFolderCacheTableDb.queryByIndex(McsRuntime.getContext(),
                                    model.catalogID,
                                    0,
                                    length - contentList.size(),
                                    fileOrder);
                        }
                        
                        if (contentList != null) {
                            for (FolderViewFileCacheModel contentItem : contentList) {
                                nodeList.add(convertFileModelToFileNode(contentItem));
                            }
                        }
                        if (catalogList != null) {
                            for (FolderViewFolderCacheModel catalogItem : catalogList) {
                                nodeList.add(convertFolderModelToFileNode(catalogItem));
                            }
                        }
                    }
                }
                // The merged order matches the order the two lists were appended in, so the window
                // reads as one list.
                nodes = nodeList.toArray(new McsFileNode[nodeList.size()]);
            }
        }
        return nodes;
    }
    
    
    /**根据路径获取目录缓存数据
     * @param context ctx
     * @param remotePath 远程路径
     * @return FolderViewFolderCacheModel
     */
    public static FolderViewFolderCacheModel getFolderCacheModelByPath(Context context, String remotePath) {
        // Resolves the path with the one-argument lookup, then re-reads the folder row by the
        // node's ID, or by its remotePath when the ID is empty. The result is non-null only when a
        // cached folder matches, so bare nodes for uncached IDs and file nodes whose ID is not a
        // folder give null.
        McsFileNode fileNode = getFileNodeByRemotePath(remotePath);
        FolderViewFolderCacheModel model = null;
        if (null != fileNode) {
            if (!StringUtil.isNullOrEmpty(fileNode.id)) {
                model = FolderViewFolderCacheTableDb.queryByCatalogId(context,
                        fileNode.id);
            }
            else if (!StringUtil.isNullOrEmpty(fileNode.remotePath)) {
                model = FolderViewFolderCacheTableDb.queryByRemoteFilePath(context,
                        fileNode.remotePath);
            }
        }
        return model;
    }

    /**
     * 插入FolderViewFolderCache信息
     * <p>
     * 
     * @param newFileNodeList 新文件结构
     */
    public static void insertFolderViewFolderCache(ArrayList<McsFileNode> newFileNodeList) {
        // Each node goes through convertFileNodeToFolderModel and the table's insert, not
        // insertOrUpdate. A node with a null name throws inside the converter.
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "insertFolderViewFolderCache, context is null");
        }
        else if (newFileNodeList == null) {
            Logger.e(TAG, "insertFolderViewFolderCache, catalogList is null");
        }
        else {
            for (McsFileNode fileNode : newFileNodeList) {
                FolderViewFolderCacheTableDb.insert(McsRuntime.getContext(),
                        convertFileNodeToFolderModel(fileNode));
            }
        }
    }

    /**
     * 批量插入或更新文件缓存，移动或删除的文件从缓存中删除
     * <p>
     * 
     * @param contentListParam 文件列表
     * @param fatherCataLogID 父目录ID（未使用）
     * @param folderPath 文件夹路径（未使用）
     * @param withSuffix 文件名是否已包含后缀
     * 
     */
    public static void insertOrUpdateFolderViewFileCacheTable(List<ContentInfo> contentListParam,
            String fatherCataLogID, String folderPath, boolean withSuffix) {

        // contentListParam must be non-null. Moved or tombstoned entries only delete the cached
        // row for their content ID. Every other entry is rebuilt as a full row and written with
        // insertOrUpdate.
        for (ContentInfo content : contentListParam) {
            if (content.moved == MOVE) {
                FolderViewFileCacheTableDb.deleteSingle(McsRuntime.getContext(),
                        content.contentID);
                continue;
            }
            // 处理删除文件
            if (content.tombstoned == TOMBSTONED_DELETE) {
                FolderViewFileCacheTableDb.deleteSingle(McsRuntime.getContext(),
                        content.contentID);
                continue;
            }
            FolderViewFileCacheModel folderViewFileCacheModel = new FolderViewFileCacheModel();
            folderViewFileCacheModel.contentID = content.contentID;
            // When withSuffix is true the name already ends in its extension. Otherwise the suffix
            // is appended, e.g. "report" and "pdf" give "report.pdf", and the type is derived from
            // that full name.
            if (withSuffix) {
                folderViewFileCacheModel.contentName = content.contentName;
                folderViewFileCacheModel.contentType = CommonUtil.getTypeByFileName(content.contentName);
            }
            else {
                folderViewFileCacheModel.contentName = content.contentName + "." + content.contentSuffix;
                folderViewFileCacheModel.contentType = CommonUtil.getTypeByFileName(content.contentName + "."
                        + content.contentSuffix);
            }
            folderViewFileCacheModel.contentSize = content.contentSize;
            // The sort key comes from the raw contentName, without any appended suffix.
            folderViewFileCacheModel.contentSort = content.contentName.toLowerCase();
            folderViewFileCacheModel.digest = content.digest;
            folderViewFileCacheModel.fileEtag = String.valueOf(content.fileEtag);
            folderViewFileCacheModel.fileVersion = String.valueOf(content.fileVersion);
            folderViewFileCacheModel.parentCatalogID = content.parentCatalogId;
            // Files directly under the user's root catalog (configured user ID followed by
            // idndCatalogID) get "/" + name. parentCatalogId must be non-null here, because equals
            // is called on it.
            if (folderViewFileCacheModel.parentCatalogID.equals(McsConfig.getObject("user_nduid")
                    + idndCatalogID)) {
                folderViewFileCacheModel.remoteFullpath = "/" + folderViewFileCacheModel.contentName;
            }
            else {

                // Other files append their name to the parent folder's cached path, which the
                // folder writers end with "/", e.g. "/Docs/" + "a.txt". When the parent is not
                // cached, the path stays empty and a full-path lookup cannot find the row.
                FolderViewFolderCacheModel fatherFolderCacheModel = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(),
                        content.parentCatalogId);

                if (fatherFolderCacheModel != null) {
                    folderViewFileCacheModel.remoteFullpath = fatherFolderCacheModel.remoteFullpath
                            + folderViewFileCacheModel.contentName;
                }
                else {
                    folderViewFileCacheModel.remoteFullpath = "";
                }
            }
            folderViewFileCacheModel.thumbnailURL = content.thumbnailURL;
            folderViewFileCacheModel.bigthumbnailURL = content.bigthumbnailURL;
            folderViewFileCacheModel.updateTime = content.updateTime;
            folderViewFileCacheModel.uploadTime = content.uploadTime;
            FolderViewFileCacheTableDb.insertOrUpdate(McsRuntime.getContext(),
                    folderViewFileCacheModel);
        }
    }

    /**
     * 批量插入或更新文件缓存
     * <p>
     * 
     * @param contentList 文件列表
     * 
     */
    public static void insertOrUpdateFolderViewFileCacheTable(ContentInfo[] contentList) {

        // Array variant used for plain listings. A null array is ignored, no moved or tombstoned
        // checks are made, names are taken as they are, and there is no root special case, so
        // every path comes from the parent's cached row.
        if (contentList != null) {
            for (ContentInfo content : contentList) {

                FolderViewFileCacheModel folderViewFileCacheModel = new FolderViewFileCacheModel();
                folderViewFileCacheModel.contentID = content.contentID;
                folderViewFileCacheModel.contentName = content.contentName;
                folderViewFileCacheModel.contentSort = content.contentName.toLowerCase();
                folderViewFileCacheModel.contentSize = content.contentSize;
                folderViewFileCacheModel.contentType = CommonUtil.getTypeByFileName(content.contentName);
                folderViewFileCacheModel.digest = content.digest;
                folderViewFileCacheModel.fileEtag = String.valueOf(content.fileEtag);
                folderViewFileCacheModel.fileVersion = String.valueOf(content.fileVersion);
                folderViewFileCacheModel.parentCatalogID = content.parentCatalogId;
                folderViewFileCacheModel.thumbnailURL = content.thumbnailURL;
                folderViewFileCacheModel.bigthumbnailURL = content.bigthumbnailURL;
                folderViewFileCacheModel.updateTime = content.updateTime;
                folderViewFileCacheModel.uploadTime = content.uploadTime;
                FolderViewFolderCacheModel fatherFolderCacheModel = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(),
                        content.parentCatalogId);
                if (fatherFolderCacheModel != null) {
                    folderViewFileCacheModel.remoteFullpath = fatherFolderCacheModel.remoteFullpath
                            + folderViewFileCacheModel.contentName;
                }
                else {
                    folderViewFileCacheModel.remoteFullpath = "";
                }
                FolderViewFileCacheTableDb.insertOrUpdate(McsRuntime.getContext(),
                        folderViewFileCacheModel);
            }
        }
    }

    /**
     * 批量插入或更新目录缓存，移动或删除的目录从缓存中删除
     * <p>
     * 
     * @param catalogList 目录列表
     * @param fatherCataLogID 父目录ID（未使用）
     * @param folderPath 文件夹路径（未使用）
     * @param eTag 同步Token
     * @param serverUpdateTime 本地更新时间
     * 
     */
    public static void insertOrUpdateFolderViewFolderCacheTable(List<CatalogInfo> catalogList,
            String fatherCataLogID, String folderPath, String eTag, long serverUpdateTime) {
        // catalogList must be non-null. A folder's path is built from its parent's cached row, so
        // parents should come first. A child written before its parent gets an empty path, which
        // updateSubCatalogRemotePath fills in once the parent is written with a non-empty path.
        for (CatalogInfo catalog : catalogList) {
            // Moved or deleted catalogs are removed through deleteAllByCatalogId, and no new row
            // is written for them.
            if (catalog.moved == MOVE) {
                FolderViewFolderCacheTableDb.deleteAllByCatalogId(McsRuntime.getContext(),
                        catalog.catalogID);
                continue;
            }
            // 处理删除目录
            if (catalog.tombstoned == TOMBSTONED_DELETE) {
                FolderViewFolderCacheTableDb.deleteAllByCatalogId(McsRuntime.getContext(),
                        catalog.catalogID);
                continue;
            }

            FolderViewFolderCacheModel folderViewFolderCacheModel = new FolderViewFolderCacheModel();
            folderViewFolderCacheModel.catalogID = catalog.catalogID;
            folderViewFolderCacheModel.catalogLevel = catalog.catalogLevel;
            folderViewFolderCacheModel.catalogName = catalog.catalogName;
            folderViewFolderCacheModel.catalogSort = catalog.catalogName.toLowerCase();
            folderViewFolderCacheModel.catalogType = catalog.catalogType;
            folderViewFolderCacheModel.dirEtag = String.valueOf(catalog.dirEtag);
            // 更新eTag

            if (!StringUtil.isNullOrEmpty(eTag)) {
                folderViewFolderCacheModel.syncToken = eTag;
            }
            folderViewFolderCacheModel.sysFlag = catalog.isFixedDir;
            folderViewFolderCacheModel.updateTime = catalog.updateTime;
            folderViewFolderCacheModel.createTime = catalog.createTime;
            folderViewFolderCacheModel.localUpdateTime = String.valueOf(serverUpdateTime);
            folderViewFolderCacheModel.parentCatalogID = catalog.parentCatalogID;
            // The user's root catalog gets the path "/". Any other folder gets a real path only
            // when its parent is cached with a non-empty path, e.g. "/" + "Docs" + "/" gives
            // "/Docs/".
            if (catalog.catalogID.equals(McsConfig.get("user_nduid")
                    + idndCatalogID)) {
                folderViewFolderCacheModel.remoteFullpath = "/";
            }
            else {
                FolderViewFolderCacheModel fatherTodo = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(),
                        catalog.parentCatalogID);
                if (fatherTodo != null && !StringUtil.isNullOrEmpty(fatherTodo.remoteFullpath)) {
                    folderViewFolderCacheModel.remoteFullpath = fatherTodo.remoteFullpath
                            + catalog.catalogName + "/";
                }
                else {
                    folderViewFolderCacheModel.remoteFullpath = "";
                }
            }
            // dirEtagOld keeps the etag the row had before this write, which drives isNeedUpdate.
            // A cached "5" with server etag 6 gives "6" against "5", so the node needs an update.
            // A new row stores equal values, so it does not.
            FolderViewFolderCacheModel catalogOld = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(),
                    catalog.catalogID);
            if (catalogOld != null) {
                folderViewFolderCacheModel.dirEtagOld = catalogOld.dirEtag;
            }
            else {
                folderViewFolderCacheModel.dirEtagOld = String.valueOf(catalog.dirEtag);
            }
            FolderViewFolderCacheTableDb.insertOrUpdate(McsRuntime.getContext(),
                    folderViewFolderCacheModel);
            //更新子目录路径
            updateSubCatalogRemotePath(folderViewFolderCacheModel.catalogID, folderViewFolderCacheModel.remoteFullpath);
        }
    }
    
    /**
     * Walks the cached subtree depth first and gives each child its parent's path plus its name
     * and "/". For example, "/A/" with child "B" gives "/A/B/", and B's child "C" gets "/A/B/C/".
     * An empty remotePath gives children paths such as "B/". The root catalog always keeps "/".
     */
    public static void updateSubCatalogRemotePath(String catalogID, String remotePath){
        List<FolderViewFolderCacheModel> catalogList = FolderViewFolderCacheTableDb.queryByParentCatalogId(McsRuntime.getContext(), catalogID);
        if (catalogList != null) {
            String remote;
            for (FolderViewFolderCacheModel catalog : catalogList) {
                if (catalog.catalogID.equals(McsConfig.get("user_nduid") + idndCatalogID)) {
                    remote = "/";
                }else{
                    remote = remotePath + catalog.catalogName + "/";
                }
                FolderViewFolderCacheTableDb.updateRemotePath(McsRuntime.getContext(), catalog.catalogID, remote);
                updateSubCatalogRemotePath(catalog.catalogID, remote);
            }            
        }
    }

    /**
     * 批量插入或更新目录缓存
     * <p>
     * 
     * @param catalogList 目录列表
     * @param serverUpdateTime 本地更新时间
     * 
     */
    public static void insertOrUpdateFolderViewFolderCacheTable(CatalogInfo[] catalogList, long serverUpdateTime) {

        // A null array is ignored. Unlike the list overload, this one does not handle moved or
        // deleted entries, does not set syncToken and has no root case. It also takes the parent's
        // path even when that path is empty.
        if (catalogList != null) {
            for (CatalogInfo catalog : catalogList) {
                FolderViewFolderCacheModel folderViewFolderCacheModel = new FolderViewFolderCacheModel();
                folderViewFolderCacheModel.catalogID = catalog.catalogID;
                folderViewFolderCacheModel.catalogLevel = catalog.catalogLevel;
                folderViewFolderCacheModel.catalogName = catalog.catalogName;
                folderViewFolderCacheModel.catalogSort = catalog.catalogName.toLowerCase();
                folderViewFolderCacheModel.catalogType = catalog.catalogType;
                folderViewFolderCacheModel.dirEtag = String.valueOf(catalog.dirEtag);
                folderViewFolderCacheModel.sysFlag = catalog.isFixedDir;
                folderViewFolderCacheModel.updateTime = catalog.updateTime;
                folderViewFolderCacheModel.createTime = catalog.createTime;
                folderViewFolderCacheModel.localUpdateTime = String.valueOf(serverUpdateTime);
                folderViewFolderCacheModel.parentCatalogID = catalog.parentCatalogID;
                FolderViewFolderCacheModel fatherTodo = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(),
                        catalog.parentCatalogID);
                if (fatherTodo != null) {
                    folderViewFolderCacheModel.remoteFullpath = fatherTodo.remoteFullpath
                            + catalog.catalogName + "/";
                }
                else {
                    folderViewFolderCacheModel.remoteFullpath = "";
                }
                // As in the list overload, the previous etag is carried into dirEtagOld before the
                // row is replaced, so isNeedUpdate can see a change.
                FolderViewFolderCacheModel catalogOld = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(),
                        catalog.catalogID);
                if (catalogOld != null) {
                    folderViewFolderCacheModel.dirEtagOld = catalogOld.dirEtag;
                }
                else {
                    folderViewFolderCacheModel.dirEtagOld = String.valueOf(catalog.dirEtag);
                }
                FolderViewFolderCacheTableDb.insertOrUpdate(McsRuntime.getContext(),
                        folderViewFolderCacheModel);
                //更新子目录路径
                updateSubCatalogRemotePath(folderViewFolderCacheModel.catalogID, folderViewFolderCacheModel.remoteFullpath);
            }
        }
    }

    /**
     * 批量插入或更新目录缓存，与父目录ID相同的节点递归处理其子节点
     * <p>
     * 
     * @param catalogNodes 目录节点列表
     * @param parentCatalogID 父目录ID
     * @param serverUpdateTime 本地更新时间
     * 
     */
    public static void insertOrUpdateFolderViewFolderCacheTable(CatalogNode[] catalogNodes, String parentCatalogID,
            long serverUpdateTime) {

        // A node whose ID equals parentCatalogID acts as a container: its childNodeList is
        // processed recursively with that node as parent. Every other node is written as a direct
        // child of parentCatalogID. Example: parent "P" and nodes [P with children A and B] write
        // A and B under P.
        if (catalogNodes != null) {
            for (CatalogNode catalog : catalogNodes) {
                if (catalog.catalogID.equals(parentCatalogID)) {
                    insertOrUpdateFolderViewFolderCacheTable(catalog.childNodeList,
                            catalog.catalogID,
                            serverUpdateTime);
                }
                else {
                    // Only the ID, name, sort key, etag, local time, parent and path are set. This
                    // path does not fill dirEtagOld and does not rewrite descendant paths.
                    FolderViewFolderCacheModel folderViewFolderCacheModel = new FolderViewFolderCacheModel();
                    folderViewFolderCacheModel.catalogID = catalog.catalogID;
                    folderViewFolderCacheModel.catalogName = catalog.catalogName;
                    folderViewFolderCacheModel.catalogSort = catalog.catalogName.toLowerCase();
                    folderViewFolderCacheModel.dirEtag = String.valueOf(catalog.dirEtag);
                    folderViewFolderCacheModel.localUpdateTime = String.valueOf(serverUpdateTime);
                    folderViewFolderCacheModel.parentCatalogID = parentCatalogID;
                    FolderViewFolderCacheModel fatherTodo = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(),
                            parentCatalogID);
                    if (fatherTodo != null) {
                        folderViewFolderCacheModel.remoteFullpath = fatherTodo.remoteFullpath
                                + catalog.catalogName + "/";
                    }
                    else {
                        folderViewFolderCacheModel.remoteFullpath = "";
                    }
                    FolderViewFolderCacheTableDb.insertOrUpdate(McsRuntime.getContext(),
                            folderViewFolderCacheModel);
                }
            }
        }
    }

    /**
     * 获取本地数据更新时间戳
     * 
     * @param todoCatalogID 目录ID
     * @return long 本地更新时间，获取失败时为0
     * 
     */
    public static long getLocalUpdateTime(String todoCatalogID) {
        // Returns 0 when the context, the ID, the row or its stored value is missing. The writers
        // store the value as a decimal string, and Long.parseLong throws NumberFormatException on
        // any other text.
        long localUpdateTime = 0;
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getLocalUpdateTime, context is null");
        }
        else if (todoCatalogID == null) {
            Logger.e(TAG, "getLocalUpdateTime, catalogID is null");
        }
        else {
            FolderViewFolderCacheModel model = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(),
                    todoCatalogID);
            if (model == null) {
                Logger.e(TAG, "folderViewFolderCacheModel is null");
            }
            else {
                String updateTime = model.localUpdateTime;
                if (StringUtil.isNullOrEmpty(updateTime)) {
                    Logger.e(TAG, "localUpdateTime is null or empty");
                }
                else {
                    localUpdateTime = Long.parseLong(updateTime);
                }
            }
        }
        return localUpdateTime;
    }

    /**
     * 更新本地数据更新时间戳
     * 
     * @param todoCatalogID 目录ID
     * @param serverUpdateTime 本地更新时间
     * 
     */
    public static void updateLocalUpdateTime(String todoCatalogID, long serverUpdateTime) {
        // Stores the time as a decimal string, the form getLocalUpdateTime parses.
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getCatalogSycnToken, context is null");
        }
        else if (todoCatalogID == null) {
            Logger.e(TAG, "getCatalogSycnToken, catalogID is null");
        }
        else {
            FolderViewFolderCacheTableDb.updateLocalUpdateTime(McsRuntime.getContext(),
                    todoCatalogID,
                    String.valueOf(serverUpdateTime));
        }
    }
    
    /**
     * 从数据库获取目录同步Token
     * 
     * @param todoCatalogID 目录ID
     * @return long 同步Token，获取失败时为0
     * 
     */
    public static long getCatalogSycnToken(String todoCatalogID) {
        // Returns 0 when the context, the ID, the row or its token is missing. Tokens come from
        // updateSycnToken as decimal text or from the eTag passed to the list writer, and
        // Long.parseLong throws NumberFormatException on non-numeric text.
        long token = 0;
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getCatalogSycnToken, context is null");
        }
        else if (todoCatalogID == null) {
            Logger.e(TAG, "getCatalogSycnToken, catalogID is null");
        }
        else {
            FolderViewFolderCacheModel folderViewFolderCacheModel = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(),
                    todoCatalogID);
            if (folderViewFolderCacheModel == null) {
                Logger.e(TAG, "folderViewFolderCacheModel is null");
            }
            else {
                String sysToken = folderViewFolderCacheModel.syncToken;
                if (StringUtil.isNullOrEmpty(sysToken)) {
                    Logger.e(TAG, "syncToken is null or empty");
                }
                else {
                    token = Long.parseLong(sysToken);
                }
            }
        }
        return token;
    }

    /**
     * 更新目录的同步Token
     * 
     * @param syncToken 同步Token
     * @param catalogID 目录ID
     * 
     */
    public static void updateSycnToken(long syncToken, String catalogID) {
        // Writes the token as decimal text so getCatalogSycnToken can parse it back.
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "saveCatalogSycnToken, context is null");
        }
        else if (catalogID == null) {
            Logger.e(TAG, "saveCatalogSycnToken, catalogID is null");
        }
        else {
            FolderViewFolderCacheTableDb.updateSyncToken(McsRuntime.getContext(), catalogID, String.valueOf(syncToken));
        }
    }

    /***
     * 
     * 删除文件夹缓存
     * 
     * @param todoCatalog 目录节点列表
     */
    public static void deleteFolderViewFolderCache(List<McsFileNode> todoCatalog) {
        // Nodes are converted with convertFileNodeToFolderModel, so each needs a non-null name,
        // and all rows are removed in a single deleteBatch call.
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "deleteFolderViewFolderCache, context is null");
        }
        else if (todoCatalog == null) {
            Logger.e(TAG, "deleteFolderViewFolderCache, catalogList is null");
        }
        else {
            List<FolderViewFolderCacheModel> cacheModelList = new ArrayList<FolderViewFolderCacheModel>();
            for (McsFileNode fileNode : todoCatalog) {
                cacheModelList.add(convertFileNodeToFolderModel(fileNode));
            }
            FolderViewFolderCacheTableDb.deleteBatch(McsRuntime.getContext(),
                    cacheModelList);
        }
    }
    
    /***
     * 
     * 删除文件缓存
     * 
     * @param todoContent 文件节点列表
     */
    public static void deleteFolderViewFileCache(List<McsFileNode> todoContent) {
        // Nodes are converted with convertFileNodeToFileModel and removed from the file table in a
        // single deleteBatch call.
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "deleteFolderViewFolderCache, context is null");
        }
        else if (todoContent == null) {
            Logger.e(TAG, "deleteFolderViewFolderCache, contentList is null");
        }
        else {
            List<FolderViewFileCacheModel> cacheModelList = new ArrayList<FolderViewFileCacheModel>();
            for (McsFileNode fileNode : todoContent) {
                cacheModelList.add(convertFileNodeToFileModel(fileNode));
            }
            FolderViewFileCacheTableDb.deleteBatch(McsRuntime.getContext(),
                    cacheModelList);
        }
    }

    /***
     * 
     * 根据文件ID查询
     * 
     * @param id 目录或文件ID
     * @return McsFileNode
     */
    public static McsFileNode getFileNodeByID(String id) {
        // The folder table is checked first, so an ID present in both tables resolves to the
        // folder. The result is null when neither table matches or there is no context.
        McsFileNode fileNode = null;
        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "getFileNodeByID, context is null");
        }
        else {
            FolderViewFolderCacheModel folderModel = FolderViewFolderCacheTableDb.queryByCatalogId(McsRuntime.getContext(),
                    id);
            if (folderModel != null) {
                fileNode = convertFolderModelToFileNode(folderModel);
            }
            else {
                FolderViewFileCacheModel fileModel = FolderViewFileCacheTableDb.queryByContentId(McsRuntime.getContext(),
                        id);
                if (fileModel != null) {
                    fileNode = convertFileModelToFileNode(fileModel);
                }
            }
        }
        return fileNode;
    }
    /**
     * Uses the caller's context rather than McsRuntime's. Each node is written as a folder row,
     * and fixed nodes get the system flag through the converter.
     */
    public static void initDefaultFolderData(Context ctx, List<McsFileNode> sysFileNodeLis){
        // A null list is logged and ignored; an empty list writes nothing.
        if (sysFileNodeLis == null) {
            Logger.e(TAG, "initDefaultFolderData, sysFileNodeLis is null");
            return;
        }
       for (McsFileNode fileNode : sysFileNodeLis) {
           FolderViewFolderCacheTableDb.insertOrUpdate(ctx, convertFileNodeToFolderModel(fileNode));
        } 
    }
    

}
