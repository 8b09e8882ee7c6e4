/*
 * Callback for file operations, receiving the operator, operation, event, parameter and affected
 * file nodes, and returning an int.
 */
package com.huawei.mcs.api.file;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * 文件事件回调
 */
public interface McsFileListener {
    int onMcsFileEvent(Object inOperator, McsOperation inOperation, McsEvent inEvent, McsParam inParam, McsFileNode[] inNodes);
}
