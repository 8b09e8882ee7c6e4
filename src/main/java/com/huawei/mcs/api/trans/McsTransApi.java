/*
 * Contract for transfers: downloading a file, a thumbnail of a chosen size or a file from a URL,
 * and uploading a file. Every call names a server URL, a local path and an McsTransNode.Oper, and
 * returns an McsOperation, with events delivered to an McsTransListener.
 */
package com.huawei.mcs.api.trans;

import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.file.McsFileNode;

/**
 * 传输模块接口
 */
public interface McsTransApi {
    McsOperation getFile(Object invoker, McsTransListener mcsTransListener, String urlInServer, String localPath,
            McsTransNode.Oper oper);

    McsOperation getThumb(Object invoker, McsTransListener mcsTransListener, String urlInServer, String localPath,
            McsTransNode.Oper oper, McsFileNode.ThumbType type);

    McsOperation putFile(Object invoker, McsTransListener mcsTransListener, String urlInServer, String localPath,
            McsTransNode.Oper oper);

    McsOperation getFileFromURL(Object invoker, McsTransListener mcsTransListener, String urlInServer,
            String localPath, McsTransNode.Oper oper);
}
