/*
 * Resolves preset folder paths to server catalog IDs, one at a time, then tells a listener it may
 * go on. saveFolderPreset queues the paths and handles the head of the queue; a path is looked up
 * only if it is relative, ends with a slash, appears in the preset-ID config and has no ID in the
 * local preset table. A lookup sends a catalog info request and waits; mcsCallback stores the
 * first returned catalog and calls setNextPath, which drops the head and continues until the queue
 * is empty.
 */
package com.huawei.mcs.cloud.file.operation;

import android.text.TextUtils;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.base.db.HiCloudSdkFolderPresetTableDb;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosReq;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosRes;
import com.huawei.mcs.cloud.file.request.MultiGetCatalogFileInfos;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 对于预置的特殊目录，向服务器查询对应的catalogID并保存
 */
public class SetFolderPreset implements McsResponse {
    private static final String TAG = "SetFolderPreset";

    /**
     * Root catalog ID used for an empty path; a slash is added so it passes the relative-folder
     * check.
     */
    private static String idndCatalogID = "00019700101000000001";
    /**
     * Queue of pending paths; index 0 is the one being handled.
     */
    private List<String> allRemotePath = new ArrayList<String>();
    private SetFolderPresetListener mListener;
    private String curRemotePath;
    private MultiGetCatalogFileInfos multiGetCatalogFileInfos;

    public interface SetFolderPresetListener {
        void setPresetSuccess();
    }

    /***
     * 保存特殊目录与catalogid的预置关系
     * 
     * @param path
     */
    public void saveFolderPreset(String[] path, SetFolderPresetListener listener) {

        // The listener is set before any path is handled, because setNextPath may call it at once.
        mListener = listener;
        if (path != null && path.length > 0) {
            List<String> tempLst = Arrays.asList(path);
            for (String remotePath : tempLst) {
                allRemotePath.add(remotePath);
            }
            saveFolderPreset(allRemotePath.get(0));
        } else {
            // With no paths, setNextPath finds the queue empty and calls the listener at once.
            setNextPath();
        }
    }

    /***
     * 保存特殊目录与catalogid的预置关系
     * 
     * @param path
     */
    private void saveFolderPreset(String path) {
        Logger.d(TAG, "begin saveFolderPreset() path = " + path);
        curRemotePath = path;
        // An empty path becomes the root ID plus a slash; once the slash is trimmed it is checked
        // like any preset folder.
        if ("".equals(curRemotePath)) {
            curRemotePath = idndCatalogID + "/";
        }
        // Only relative paths ending in a slash are resolved, with the slash removed first, so
        // "abc/" is checked as "abc"; other paths go straight to the next one.
        if (!curRemotePath.startsWith("/") && curRemotePath.endsWith("/")) {
            curRemotePath = curRemotePath.substring(0, curRemotePath.length() - 1);

            if (!TextUtils.isEmpty(McsConfig.get("hiCloud_Folder_Preset_ID"))
                && McsConfig.get("hiCloud_Folder_Preset_ID").contains(curRemotePath)) {
                Logger.d(TAG, "in McsConfig.HICLOUD_FOLDER_PRESET_ID");
                String catalogId = HiCloudSdkFolderPresetTableDb.queryCatalogIdByPresetId(McsRuntime.getContext(),
                    curRemotePath);
                Logger.d(TAG, "queryCatalogIdByPresetId from db, catalogId = " + catalogId);
                // When the table already holds an ID, no request is sent.
                if (TextUtils.isEmpty(catalogId)) {
                    Logger.d(TAG, "TextUtils.isEmpty(catalogId) curRemotePath = " + curRemotePath);
                    String msisdn = McsConfig.get("user_account");
                    String[] ctlgIDList = {curRemotePath};
                    String[] fileIDList = {};
                    MultiGetCatalogInfosReq multiGetCatalogInfosReq = new MultiGetCatalogInfosReq();
                    multiGetCatalogInfosReq.account = msisdn;
                    multiGetCatalogInfosReq.ctlgIDList = ctlgIDList;
                    multiGetCatalogInfosReq.fileIDList = fileIDList;
                    multiGetCatalogFileInfos = new MultiGetCatalogFileInfos(this, this);
                    multiGetCatalogFileInfos.input = multiGetCatalogInfosReq;
                    multiGetCatalogFileInfos.send();
                    // The chain stops here until mcsCallback resumes it.
                    return;
                }
            }
        }
        setNextPath();
    }

    private void setNextPath() {
        // Removes the path just handled. With ["a/", "b/"], the first call leaves ["b/"] and
        // handles it; the second empties the queue and calls the listener.
        if (allRemotePath.size() > 0) {
            allRemotePath.remove(0);
            if (allRemotePath.size() == 0) {
                mListener.setPresetSuccess();
            } else {
                saveFolderPreset(allRemotePath.get(0));
            }
        } else {
            mListener.setPresetSuccess();
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam mcsParam) {
        Logger.d(TAG, TAG + " mcsCallback event:" + event);
        // Only a success for the current request stores an ID; other events store nothing but
        // still move on.
        if (event == McsEvent.success) {
            if (request == multiGetCatalogFileInfos) {
                MultiGetCatalogInfosRes multiGetCatalogInfosRes =
                    ((MultiGetCatalogFileInfos) request).output.multiGetCatalogInfosRes;
                CatalogInfo[] catalogInfoList = multiGetCatalogInfosRes.catalogInfoList;
                if (catalogInfoList != null && catalogInfoList.length > 0) {
                    Logger.d(TAG,
                        "infos.length = " + catalogInfoList.length + ", infos[0] = " + catalogInfoList[0].catalogID);
                    // Only the first catalog is stored, keyed by the trimmed current path.
                    HiCloudSdkFolderPresetTableDb.insertFolderPreset(McsRuntime.getContext(), catalogInfoList[0],
                        curRemotePath);
                }
            }
        }
        setNextPath();
        return 0;
    }

}
