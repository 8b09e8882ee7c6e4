/*
 * A transfer task record whose identity is its order field alone. compareTo, equals and hashCode
 * all use only order. Two nodes with the same order are therefore equal and count as one entry in
 * a HashSet, whatever their id, url or type. Sorting places lower order first. The remaining
 * fields are public progress and result data, read and written by callers.
 */
package com.huawei.mcs.api.trans;

import com.huawei.mcs.api.base.McsResult;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;

import java.util.Map;

public class McsTransNode implements Comparable<McsTransNode> {

    public static enum Type {
        /**
         * 上传
         */
        upload,
        /**
         * 下载
         */
        download,
        /**
         * 缩图
         */
        downloadThumbnail,
        /**
         * 原始图
         */
        downloadURL,
        /**
         * 备份，上传的子任务类型
         */
        backup,
        /**
         * 恢复，下载的子任务类型
         */
        restore,

        shoot;
    }

    /**
     * 文件操作类型
     */
    public static enum Oper {
        /**
         * 新
         */
        NEW,
        /**
         * 覆盖
         */
        OVER_WRITE,

        /**
         * 续传
         */
        RESUME,
        /**
         * 获取信息
         */
        GET_INFO;
    }

    public String id;
    public long completeSize;
    public String url;
    public String localPath;
    public Type type;
    public McsFileNode file;
    public McsStatus status;
    public boolean isSuccess;
    public String uploadID;
    public String batchID;// 批量任务Id
    public int speed;// 速度
    public int percent; // 批量百分比

    public McsFileNode.Type mode;
    public String param; // 参数
    public McsResult result;
    public Map<String, String> fields;

    public long order;

    @Override
    public int compareTo(McsTransNode another) {
        // Ascending by order; e.g. 3 against 7 gives -1, and 7 against 7 gives 0.
        if (order < another.order) {
            return -1;
        }

        if (order == another.order) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Subclass instances pass the instanceof test, so they are also compared by order.
        if (o == null || (o instanceof McsTransNode) == false) {
            return false;
        }

        return compareTo((McsTransNode) o) == 0;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones; e.g. order 0x100000005 gives 1 ^ 5 = 4.
        return (int) (order ^ (order >>> 32));
    }

    @Override
    public String toString() {
        // result and fields are left out of the text.
        return "TransNode [id=" + id + ", completeSize=" + completeSize + ", url=" + url + ", localPath=" + localPath + ", type=" + type + ", file=" + file
                + ", status=" + status + ", isSuccess=" + isSuccess + ", uploadID=" + uploadID + ", batchID=" + batchID + ", speed=" + speed + ", percent="
                + percent + ", mode=" + mode + ", param=" + param + ", order=" + order + "]";
    }

}
