/*
 * Decides whether an McsOperation may be applied to a request in its current McsStatus, returning
 * false for the combinations listed under each status and true for all others.
 */
package com.huawei.mcs.base.state;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.constant.Constant.McsOperation;

public class McsStateManager {

    /** 判断操作是否符合当前状态 */
    public static boolean matchState(McsOperation operation, McsStatus curStatus) {
        // Starts permissive, and each case lists only the operations it forbids, e.g. succeed with
        // start gives false but succeed with init gives true.
        boolean bState = true;
        switch (curStatus) {
            case waitting:
                break;
            case running:
                if (operation == McsOperation.start || operation == McsOperation.init) {
                    bState = false;
                }
                break;
            case pendding:
                if (operation == McsOperation.hungup) {
                    bState = false;
                }
                break;
            case canceled:
                if (operation == McsOperation.pause || operation == McsOperation.cancel
                        || operation == McsOperation.hungup) {
                    bState = false;
                }
                break;
            case paused:
            // Paused and failed share one rule: pause and hungup are refused, while start and
            // cancel stay allowed.
            case failed:
                if (operation == McsOperation.pause || operation == McsOperation.hungup) {
                    bState = false;
                }
                break;
            case succeed:
                if (operation == McsOperation.start || operation == McsOperation.pause
                        || operation == McsOperation.cancel
                        || operation == McsOperation.hungup) {
                    bState = false;
                }
                break;
            // Any status without its own case rejects every operation.
            default:
                bState = false;
                break;
        }
        return bState;
    }
}
