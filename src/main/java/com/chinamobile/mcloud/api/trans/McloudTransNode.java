/*
 * Holds the state of one transfer as copied from an McsTransNode, converting its enums, file and
 * result into this package's types. Sorting, equality and hashing all look only at `order`, so two
 * nodes with the same order compare as equal even when their ids differ. McloudTransAdapterData
 * builds these nodes in bulk for listener callbacks.
 */
package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.base.McloudResult;
import com.chinamobile.mcloud.api.base.McloudStatus;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterEnum;
import com.chinamobile.mcloud.api.trans.adapter.McloudTransAdapterEnum;
import com.huawei.mcs.api.trans.McsTransNode;

import java.util.Map;

/**
 * 传输节点。
 */
public class McloudTransNode implements Comparable<McloudTransNode> {
    /**
     * 传输标识。
     */
    public String id;

    /**
     * 完成大小。
     */
    public long completeSize;

    /**
     * 地址。
     */
    public String url;

    /**
     * 本地路径。
     */
    public String localPath;

    /**
     * 传输类型。
     */
    public Type type;

    /**
     * 文件。
     */
    public McloudFileNode file;

    /**
     * 状态。
     */
    public McloudStatus status;

    /**
     * 是否成功。
     */
    public boolean isSuccess;

    /**
     * 断点续传标识。
     */
    public String uploadID;

    /**
     * 批量标识。
     */
    public String batchID;

    /**
     * 传输速度。
     */
    public int speed;

    /**
     * 进度。
     */
    public int percent;

    /**
     * 传输模式。
     */
    public McloudFileNode.Type mode;

    /**
     * 传输参数。
     */
    public String param;

    /**
     * 排序标识。
     */
    public long order;

    /**
     * 返回结果。
     */
    public McloudResult result;

    /**
     * 扩展参数。
     */
    public Map<String, String> fields;

    /**
     * 构造函数。
     */
    public McloudTransNode(McsTransNode inNode) {
        // With a null source every field keeps its Java default: null references, 0 numbers and
        // false for isSuccess.
        if (null != inNode) {
            this.id = inNode.id;
            this.completeSize = inNode.completeSize;
            this.url = inNode.url;
            this.localPath = inNode.localPath;
            // The enum adapter maps by constant name and returns null for a null source type.
            this.type = McloudTransAdapterEnum.transType(inNode.type);
            // A new McloudFileNode wrapper is built for every node rather than reusing the source
            // object.
            this.file = new McloudFileNode(inNode.file);
            this.status = McloudBaseAdapterEnum.status(inNode.status);
            this.isSuccess = inNode.isSuccess;
            this.uploadID = inNode.uploadID;
            this.batchID = inNode.batchID;
            this.speed = inNode.speed;
            this.percent = inNode.percent;
            this.mode = McloudFileAdapterEnum.fileType(inNode.mode);
            this.param = inNode.param;
            this.order = inNode.order;
            this.result = new McloudResult(inNode.result);
            // The map is assigned by reference, so a change made through either node's map is seen
            // by both.
            this.fields = inNode.fields;
        }
    }

    @Override
    public int compareTo(McloudTransNode another) {
        // Explicit comparison instead of subtraction avoids long-to-int overflow; order 3 against
        // 5 gives -1, and 5 against 5 gives 0.
        return order < another.order ? -1 : order == another.order ? 0 : 1;
    }

    @Override
    public boolean equals(Object obj) {
        // Delegating to compareTo keeps equals consistent with sorting, so nodes with the same
        // order are equal whatever their other fields hold.
        return obj != null && obj instanceof McloudTransNode
                && compareTo((McloudTransNode) obj) == 0;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit order into 32 bits the same way Long.hashCode does, so equal orders
        // always give equal hashes, as equals requires.
        return (int) (order ^ (order >>> 32));
    }

    @Override
    public String toString() {
        // result and fields are left out of the text.
        StringBuilder sb = new StringBuilder();
        sb.append("TransNode [");
        sb.append("id=");
        sb.append(id);
        sb.append(", completeSize=");
        sb.append(completeSize);
        sb.append(", url=");
        sb.append(url);
        sb.append(", localPath=");
        sb.append(localPath);
        sb.append(", type=");
        sb.append(type);
        sb.append(", file=");
        sb.append(file);
        sb.append(", status=");
        sb.append(status);
        sb.append(", isSuccess=");
        sb.append(isSuccess);
        sb.append(", uploadID=");
        sb.append(uploadID);
        sb.append(", batchID=");
        sb.append(batchID);
        sb.append(", speed=");
        sb.append(speed);
        sb.append(", percent=");
        sb.append(percent);
        sb.append(", mode=");
        sb.append(mode);
        sb.append(", param=");
        sb.append(param);
        sb.append(", order=");
        sb.append(order);
        sb.append("]");
        return sb.toString();
    }

    /**
     * 操作
     */
    public enum Oper {
        /**
         * 新建。
         */
        NEW,
        /**
         * 强制覆盖
         */
        OVER_WRITE,
        /**
         * 续传。
         */
        RESUME,
        /**
         * 获取信息。
         */
        GET_INFO,
    }

    /**
     * Kinds of transfer; McloudTransAdapterEnum.transType maps each constant to the same-named
     * McsTransNode.Type constant in both directions.
     */
    public enum Type {
        /**
         * 上传。
         */
        upload,

        /**
         * 下载。
         */
        download,

        /**
         * 下载缩略图。
         */
        downloadThumbnail,

        /**
         * 下载地址。
         */
        downloadURL,

        /**
         * 备份。
         */
        backup,

        /**
         * 备份恢复。
         */
        restore,

        shoot,
    }
}
