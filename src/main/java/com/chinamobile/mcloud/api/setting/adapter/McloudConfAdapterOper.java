/*
 * Wraps a caller's McloudConfListener in a core McsConfListener and records the pair in the shared
 * listenerMap. The core callback can then be routed back, with its arguments translated to
 * caller-side types.
 */
package com.chinamobile.mcloud.api.setting.adapter;

import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseOperation;
import com.chinamobile.mcloud.api.setting.McloudConfListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.setting.McsConfListener;
import com.huawei.mcs.api.setting.McsConfNode;

public class McloudConfAdapterOper {
	/**
     * 配置元数据回调
     *
     * @param inListener 用户端配置回调接口
     * @return CoreSDK配置回调接口
     */
    public static McsConfListener confListener(final McloudConfListener inListener) {
        final McsConfListener adaptor = new McsConfListener() {
            @Override
            public int onMcsConfEvent(Object inOperator, McsOperation inOperation,
                    McsEvent inEvent, McsConfNode inConfNode) {
                // Here this is the anonymous adaptor itself, the same key stored by the put below,
                // so the lookup finds the listener this factory was given.
                final McloudConfListener listener = (McloudConfListener) McloudBaseAdapterOper.listenerMap.get(this);

                McloudBaseOperation operation = McloudBaseAdapterOper.operationMap.get(inOperation);
                // Returns -1 without calling through when no listener is found for this adaptor;
                // otherwise the event and node are converted to caller-side types first.
                return listener == null? -1 : listener.onMcsConfEvent(inOperator,
                        operation, McloudBaseAdapterEnum.event(inEvent), McloudConfAdapterData.confNode(inConfNode));
            }
        };
        McloudBaseAdapterOper.listenerMap.put(adaptor, inListener);

        return adaptor;
    }
}
