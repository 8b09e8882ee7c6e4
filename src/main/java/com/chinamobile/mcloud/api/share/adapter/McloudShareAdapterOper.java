/*
 * Builds core McsShareListener adaptors that route share callbacks back to a caller's
 * McloudShareListener. Each adaptor is stored in listenerMap as the key for its caller listener.
 * On a callback it looks up that listener and the wrapped operation, converts event, parameters
 * and share nodes to caller-side types, and then hands itself and the core operation to recycle.
 * The two factories differ only in when recycle is called.
 */
package com.chinamobile.mcloud.api.share.adapter;

import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.McloudStatus;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseOperation;
import com.chinamobile.mcloud.api.share.McloudShareListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;

public class McloudShareAdapterOper {
    public static McsShareListener shareListener(final McloudShareListener inListener) {
        final McsShareListener adaptor = new McsShareListener() {
            @Override
            public int onMcsShareEvent(Object inOperator, McsOperation inOperation,
                    McsEvent inEvent, McsParam inParam, McsShareNode[] inShareInfos) {
                // Here this is the adaptor instance, matching the key put below.
                final McloudShareListener listener = (McloudShareListener) McloudBaseAdapterOper.listenerMap.get(this);
                McloudBaseOperation operation = McloudBaseAdapterOper.operationMap.get(inOperation);
                int result;
                // With no listener found, the callback returns -1 and recycle is not called.
                if (listener == null) {
                    result = -1;
                } else {
                    result = listener.onMcloudShareEvent(
                            inOperator, operation, McloudBaseAdapterEnum.event(inEvent),
                            new McloudParam(inParam), McloudShareAdapterData.shareNodes(inShareInfos));
                    // Runs after the caller's listener returns whenever a listener was found,
                    // regardless of the operation's status.
                    McloudBaseAdapterOper.recycle(this, inOperation);
                }
                return result;
            }
        };
        McloudBaseAdapterOper.listenerMap.put(adaptor, inListener);

        return adaptor;
    }

    /**
     * Same routing as shareListener; used by directLink.
     */
    public static McsShareListener shareListenerNotFailed(final McloudShareListener inListener) {
        final McsShareListener adaptor = new McsShareListener() {
            @Override
            public int onMcsShareEvent(Object inOperator, McsOperation inOperation,
                    McsEvent inEvent, McsParam inParam, McsShareNode[] inShareInfos) {
                final McloudShareListener listener = (McloudShareListener) McloudBaseAdapterOper.listenerMap.get(this);
                McloudBaseOperation operation = McloudBaseAdapterOper.operationMap.get(inOperation);
                int result;
                if (listener == null) {
                    result = -1;
                } else {
                    result = listener.onMcloudShareEvent(
                            inOperator, operation, McloudBaseAdapterEnum.event(inEvent),
                            new McloudParam(inParam), McloudShareAdapterData.shareNodes(inShareInfos));
                    // 失败的操作不回收
                    if (null != operation && McloudStatus.failed != operation.status()) {
                        // Reached only when operation is non-null and not failed; a missing
                        // wrapped operation also skips recycle, because the null check runs first.
                        McloudBaseAdapterOper.recycle(this, inOperation);
                    }
                }
                return result;
            }
        };
        // Registration happens before the adaptor is returned, so it is in place before the core
        // call can fire it.
        McloudBaseAdapterOper.listenerMap.put(adaptor, inListener);

        return adaptor;
    }
}
