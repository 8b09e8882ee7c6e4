/*
 * Adapts the caller's McloudAuthListener to the McsAuthListener that the Mcs layer calls. The
 * adapter is recorded in McloudBaseAdapterOper.listenerMap against the caller's listener. On each
 * event it finds that listener and the wrapped operation in the shared maps, converts the event,
 * parameters and node, and forwards them.
 */
package com.chinamobile.mcloud.api.auth.adapter;

import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseOperation;
import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

public class McloudAuthAdapterOper
{
    public static McsAuthListener authListener(McloudAuthListener inListener)
    {
        McsAuthListener adaptor = new McsAuthListener()
        {
            @Override
            public int onMcsAuthEvent(Object inOperator, McsOperation inOperation, McsEvent inEvent, McsParam inParam,
                    McsAuthNode inNode)
            {
                // The listener is found through the map entry keyed by this adapter rather than
                // captured directly. With no entry, the result is -1 and nothing is called or
                // recycled.
                McloudAuthListener listener = (McloudAuthListener) McloudBaseAdapterOper.listenerMap.get(this);
                McloudBaseOperation operation = McloudBaseAdapterOper.operationMap.get(inOperation);
                int result;
                if (listener == null)
                {
                    result = -1;
                }
                else
                {
                    result = listener.onMcloudAuthEvent(inOperator, operation, 
                            McloudBaseAdapterEnum.event(inEvent), new McloudParam(inParam), new McloudAuthNode(inNode));
                    // Runs only after the caller's listener returns, and only when a listener was
                    // found.
                    McloudBaseAdapterOper.recycle(this, inOperation);
                }
                return result;
            }
        };
        // The entry is added before the adapter is returned, so it exists before any Mcs call can
        // use the adapter.
        McloudBaseAdapterOper.listenerMap.put(adaptor, inListener);
        return adaptor;
    }
}
