/*
 * Adapts a McloudTransListener into a McsTransListener. The adapter is registered as a key in
 * McloudBaseAdapterOper.listenerMap. On each event it looks up its listener and the matching
 * operation, converts the event, parameters and nodes, calls the listener, then passes itself and
 * the operation to recycle.
 */
package com.chinamobile.mcloud.api.trans.adapter;

import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseOperation;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;

public class McloudTransAdapterOper {

    public static McsTransListener transListener(
            final McloudTransListener inListener) {
        McsTransListener adaptor = new McsTransListener() {
            @Override
            public int onMcsTransEvent(Object inOperator,
                                       McsOperation inOperation, McsEvent inEvent, McsParam inParam,
                                       McsTransNode[] inNodes) {
                int iRet = 0;
                // The adapter looks itself up with `this` instead of using the captured
                // inListener, so once its map entry is gone, later events return -1.
                McloudTransListener listener = (McloudTransListener) McloudBaseAdapterOper.listenerMap.get(this);
                McloudBaseOperation operation = McloudBaseAdapterOper.operationMap
                        .get(inOperation);
                if (null == listener) {
                    // Signals that no listener is registered for this adapter.
                    iRet = -1;
                } else {
                    iRet = listener.onMcloudTransEvent(inOperator, operation,
                            McloudBaseAdapterEnum.event(inEvent), new McloudParam(
                                    inParam), McloudTransAdapterData
                                    .transNodes(inNodes));
                    // Called after every delivered event, but not when the lookup fails.
                    McloudBaseAdapterOper.recycle(this, inOperation);
                }
                return iRet;
            }
        };
        // The entry is stored before the adapter is returned, so it is already in the map when the
        // Mcs layer can first fire an event.
        McloudBaseAdapterOper.listenerMap.put(adaptor, inListener);
        return adaptor;
    }
}
