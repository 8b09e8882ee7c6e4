/*
 * Implements McloudTransApi as a lazily created singleton that forwards each transfer request to
 * the wrapped McsApi's trans API. On the way in it wraps the caller's listener and converts the
 * Oper enum and, for thumbnails, the thumb type. On the way out it wraps the returned McsOperation
 * as a McloudOperation.
 */
package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterEnum;
import com.chinamobile.mcloud.api.trans.adapter.McloudTransAdapterEnum;
import com.chinamobile.mcloud.api.trans.adapter.McloudTransAdapterOper;
import com.huawei.mcs.api.McsApi;
import com.huawei.mcs.api.base.McsOperation;

public class McloudTransSdk implements McloudTransApi {
    /**
     * Created on the first getInstance call and kept for the life of the class.
     */
    private static McloudTransSdk instance = null;
    /**
     * Set only by the constructor; a null value here makes every forwarding method throw
     * NullPointerException.
     */
    private McsApi mcsApi = null;

    private McloudTransSdk(McsApi inApi) {
        mcsApi = inApi;
    }

    /**
     * Synchronized so concurrent first calls create only one instance; inApi is used only on that
     * first call, and later arguments are ignored.
     */
    public static synchronized McloudTransSdk getInstance(McsApi inApi) {
        if (null == instance) {
            instance = new McloudTransSdk(inApi);
        }
        return instance;
    }

    @Override
    public McloudOperation getFile(Object inOperator, McloudTransListener inOperListener,
                                   String path, String localUrl, McloudTransNode.Oper oper) {
        // Each call wraps the listener in a new adapter, which transListener also registers in the
        // shared listener map.
        McsOperation inOperation = mcsApi.mcsTransApi().getFile(inOperator,
                McloudTransAdapterOper.transListener(inOperListener), path, localUrl,
                McloudTransAdapterEnum.transOper(oper));
        return McloudBaseAdapterOper.operation(inOperation);
    }

    @Override
    public McloudOperation getThumb(Object inOperator, McloudTransListener inOperListener,
                                    String path, String localUrl,
                                    McloudTransNode.Oper oper, McloudFileNode.ThumbType type) {
        // Identical to getFile except that the thumbnail type is also converted, through
        // McloudFileAdapterEnum.thumbType.
        McsOperation inOperation = mcsApi.mcsTransApi().getThumb(inOperator,
                McloudTransAdapterOper.transListener(inOperListener), path, localUrl,
                McloudTransAdapterEnum.transOper(oper), McloudFileAdapterEnum.thumbType(type));
        return McloudBaseAdapterOper.operation(inOperation);
    }

    @Override
    public McloudOperation putFile(Object inOperator, McloudTransListener inOperListener,
                                   String path, String localUrl, McloudTransNode.Oper oper) {
        // Uses the same listener and Oper conversions as getFile, but forwards to putFile.
        McsOperation inOperation = mcsApi.mcsTransApi().putFile(inOperator,
                McloudTransAdapterOper.transListener(inOperListener), path, localUrl,
                McloudTransAdapterEnum.transOper(oper));
        return McloudBaseAdapterOper.operation(inOperation);
    }

    /**
     * 从URL获取文件。
     *
     * @param inOperator       操作声明。
     * @param inOperListener   操作监听器。
     * @param url              文件地址。
     * @param localUrl         本地地址。
     * @param oper             操作。
     * @return 操作对象。
     */
    @Override
    public McloudOperation getFileFromURL(Object inOperator, McloudTransListener inOperListener,
                                          String url, String localUrl, McloudTransNode.Oper oper) {
        // Takes a full url where the other methods take a cloud path; everything else is converted
        // as in getFile.
        McsOperation inOperation = mcsApi.mcsTransApi().getFileFromURL(inOperator, McloudTransAdapterOper.transListener(inOperListener),
                url, localUrl, McloudTransAdapterEnum.transOper(oper));
        return McloudBaseAdapterOper.operation(inOperation);
    }
}
