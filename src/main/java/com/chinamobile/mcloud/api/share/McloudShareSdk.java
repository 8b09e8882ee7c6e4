/*
 * Offers share-link operations as one process-wide instance over the wrapped McsApi. Each method
 * turns the caller's listener into a core listener, calls the matching core share call, and
 * returns the core operation wrapped as a McloudOperation. Every call builds and registers a fresh
 * adaptor, so listeners are tracked per request.
 */
package com.chinamobile.mcloud.api.share;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.share.adapter.McloudShareAdapterEnum;
import com.chinamobile.mcloud.api.share.adapter.McloudShareAdapterOper;
import com.huawei.mcs.api.McsApi;
import com.huawei.mcs.api.base.McsOperation;

/**
 * 资源分享
 */
public class McloudShareSdk implements McloudShareApi {

    private McsApi mcsSdk = null;

    private static McloudShareSdk instance = null;

    private McloudShareSdk(McsApi inMcsSdk) {
        this.mcsSdk = inMcsSdk;
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their argument.
     */
    public static synchronized McloudShareSdk getInstance(McsApi inMcsSdk) {
        if (instance == null) {
            instance = new McloudShareSdk(inMcsSdk);
        }
        return instance;
    }

    @Override
    public McloudOperation addLink(Object inOperator, McloudShareListener inListener,
                                    String[] inPaths, String inDesc) {
        // Argument evaluation places the adaptor in listenerMap before addShare starts, so an
        // immediate callback still reaches inListener.
        McsOperation mcsOper = mcsSdk.mcsShareApi().addShare(inOperator, McloudShareAdapterOper.shareListener(inListener),
                inPaths, inDesc);
        return McloudBaseAdapterOper.operation(mcsOper);
    }

    @Override
    public McloudOperation delLink(Object inOperator, McloudShareListener inListener,
                                    String[] inShareID) {
        McsOperation mcsOper = mcsSdk.mcsShareApi().delShare(inOperator, McloudShareAdapterOper.shareListener(inListener),
                inShareID);
        return McloudBaseAdapterOper.operation(mcsOper);
    }

    @Override
    public McloudOperation listLink(Object inOperator, McloudShareListener inListener,
                                    int inBegin, int inEnd, McloudShareNode.Order inOrder) {
        // inOrder is typed as McloudShareNode.Order, which selects the caller-to-core shareOrder
        // overload; a null order reaches listShare as null.
        McsOperation mcsOper = mcsSdk.mcsShareApi().listShare(inOperator, McloudShareAdapterOper.shareListener(inListener),
                inBegin, inEnd, McloudShareAdapterEnum.shareOrder(inOrder));
        return McloudBaseAdapterOper.operation(mcsOper);
    }

    @Override
    public McloudOperation directLink(Object operator, McloudShareListener callback, String[] paths) {
        // Unlike the other three methods, this uses shareListenerNotFailed, which skips recycle
        // when the callback sees a failed operation.
        McsOperation mcsOper = mcsSdk.mcsShareApi().directShare(operator,
                McloudShareAdapterOper.shareListenerNotFailed(callback), paths);
        return McloudBaseAdapterOper.operation(mcsOper);
    }
}
