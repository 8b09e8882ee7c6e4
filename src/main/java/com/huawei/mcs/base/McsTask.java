/*
 * Keeps a process-wide registry of current McsOperation objects in a ConcurrentLinkedQueue.
 * Threads can append, remove, snapshot or clear it without extra locking. Duplicates are allowed
 * because append does not check for an existing entry.
 */
package com.huawei.mcs.base;

import com.huawei.mcs.api.base.McsOperation;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * manager the current operations for the sdk.
 *
 */
public final class McsTask
{
    private static ConcurrentLinkedQueue<McsOperation> operationList = new ConcurrentLinkedQueue<McsOperation>();
    
    public static McsOperation[] list()
    {
        // Returns a new array, so later changes to the queue do not alter the caller's copy.
        return operationList.toArray(new McsOperation[operationList.size()]);
    }
    
    public static void append(McsOperation mcsOperation)
    {
        operationList.add(mcsOperation);
    }
    
    public static void remove(McsOperation mcsOperation)
    {
        // Removes a single equal entry; an operation appended twice remains once.
        operationList.remove(mcsOperation);
    }
    
    public static void clean()
    {
        // The queue's weakly consistent iterator allows removal during iteration without an
        // exception. An operation appended while clean runs may be left in the queue.
        Iterator<McsOperation> iter = operationList.iterator();
        while (iter.hasNext())
        {
            McsOperation mcsOperation = iter.next();
            operationList.remove(mcsOperation);
        }
    }
}
