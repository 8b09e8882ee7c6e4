/*
 * Maps transfer tasks to database rows and back so the task queue survives restarts. Enums are
 * stored by ordinal and status by a fixed code, so reordering McsTransNode.Type, McsFileNode.Type
 * or McsStatus changes what rows already on disk mean. convertTransNode2Model and
 * convertModel2TransNode use the two status converters as inverse pairs.
 */
package com.huawei.mcs.cloud.trans.base.db.util;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListModel;

/**
 * Converts transfer tasks to and from rows of the HiCloudSdkTransList table.
 */
public class TransBeanUtil {

    /**
     * The database state of a task status: 0 waiting, 1 paused, 2 running, 4 failed, 5 pending. Any
     * other status is stored as waiting.
     */
    public static int convertStatus2State(McsStatus status) {
        // A task with no status yet is stored as 0 and reads back as waitting.
        if (status == null) {
            return 0;
        }
        switch (status) {
            case paused:
                return 1;
            case running:
                return 2;
            case failed:
                return 4;
            case pendding:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Inverse of convertStatus2State; any code outside 1, 2, 4 and 5 reads back as waitting. For
     * example, 3 gives waitting.
     */
    public static McsStatus convertState2Status(int state) {
        switch (state) {
            case 1:
                return McsStatus.paused;
            case 2:
                return McsStatus.running;
            case 4:
                return McsStatus.failed;
            case 5:
                return McsStatus.pendding;
            default:
                return McsStatus.waitting;
        }
    }

    public static HiCloudSdkTransListModel convertTransNode2Model(McsTransNode transNode) {
        HiCloudSdkTransListModel model = new HiCloudSdkTransListModel();
        model.transID = transNode.id;
        model.batchID = transNode.batchID;
        // A missing enum is stored as -1, which convertModel2TransNode turns back into null.
        model.type = transNode.type == null ? -1 : transNode.type.ordinal();
        model.mode = transNode.mode == null ? -1 : transNode.mode.ordinal();
        model.state = convertStatus2State(transNode.status);
        model.localPath = transNode.localPath;
        model.remoteUrl = transNode.url;
        model.transSize = transNode.completeSize;
        model.queneOrder = transNode.order;
        model.param = transNode.param;
        // Without a file node the content columns keep their defaults: null strings and size 0.
        if (transNode.file != null) {
            model.contentID = transNode.file.id;
            model.parentCatalogID = transNode.file.parentID;
            model.contentName = transNode.file.name;
            model.size = transNode.file.size;
            model.fullPathInID = transNode.file.fullPathInID;
            model.shareParentID = transNode.file.shareParentID;
        }
        return model;
    }

    /**
     * A file node is always built, even for a row whose content columns are empty, so
     * transNode.file is never null after a read.
     */
    public static McsTransNode convertModel2TransNode(HiCloudSdkTransListModel model) {
        McsTransNode transNode = new McsTransNode();
        transNode.id = model.transID;
        transNode.batchID = model.batchID;
        McsTransNode.Type[] types = McsTransNode.Type.values();
        // Any ordinal outside the enum, including -1, becomes null rather than throwing. For
        // example, type 7 with five constants gives null.
        transNode.type = model.type >= 0 && model.type < types.length ? types[model.type] : null;
        McsFileNode.Type[] modes = McsFileNode.Type.values();
        transNode.mode = model.mode >= 0 && model.mode < modes.length ? modes[model.mode] : null;
        transNode.status = convertState2Status(model.state);
        transNode.localPath = model.localPath;
        transNode.url = model.remoteUrl;
        transNode.completeSize = model.transSize;
        transNode.order = model.queneOrder;
        transNode.param = model.param;
        McsFileNode file = new McsFileNode();
        file.id = model.contentID;
        file.parentID = model.parentCatalogID;
        file.name = model.contentName;
        file.size = model.size;
        // The row keeps one path, so the file node takes the task's localPath.
        file.localPath = model.localPath;
        file.fullPathInID = model.fullPathInID;
        file.shareParentID = model.shareParentID;
        transNode.file = file;
        return transNode;
    }
}
