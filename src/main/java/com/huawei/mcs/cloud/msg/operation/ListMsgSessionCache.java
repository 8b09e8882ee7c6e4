package com.huawei.mcs.cloud.msg.operation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Message count per contact, as the session lists (ListMsgSession) last reported them. RestoreMsg
 * adds these counts to its total when it restores by contact.
 */
public final class ListMsgSessionCache {
    public static Map<String, Integer> map = new ConcurrentHashMap<String, Integer>();

    private ListMsgSessionCache() {
    }

    /**
     * True once a session list has brought counts.
     */
    public static boolean isHaveNum() {
        return !map.isEmpty();
    }
}
